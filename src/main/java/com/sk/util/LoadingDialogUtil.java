/*
 * Builds the same kind of full-width, non-cancelable loading dialog in two steps.
 * createCircleLoadingDialog builds it and stores it with its message view, and showDialog displays
 * it later. Every other method checks the stored dialog for null, so calls made before creation
 * are ignored or return false.
 */
package com.sk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.customize.R;

public class LoadingDialogUtil {

    private Context context;

    private Dialog       loadingDialog;
    private TextView     tv_dialog_msg;

    public LoadingDialogUtil(Context context) {
        this.context = context;
    }

    /**
     * 创建自定义的progressDialog，需调用showDialog显示
     */
    public void createCircleLoadingDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // No text is set at creation; callers fill it through setDialogMessage, before or after
        // showing.
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_loading_view);// 加载布局
        tv_dialog_msg = v.findViewById(com.sk.cfw.selsaria.R.id.tv_dialog_msg);

        loadingDialog = new Dialog(context, R.style.LoadingDialogStyle);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        
        Window window = loadingDialog.getWindow(); // 得到对话框   
        
        WindowManager.LayoutParams params = window.getAttributes();
        // Width matches the parent and height wraps the content, so the centred dialog forms a
        // full-width band.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        
        
    }

    public void showDialog(){
        // The field is null until createCircleLoadingDialog runs, so calling showDialog first
        // shows nothing.
        if(loadingDialog != null){
            loadingDialog.show();
        }
    }
    public void setDialogMessage(String msg){
        if(tv_dialog_msg != null){
            tv_dialog_msg.setText(msg);
        }
    }
    
    public boolean isDialogShowing(){
    	if(loadingDialog != null){
    		return loadingDialog.isShowing();
    	}
    	return false;
    }
    
    public void dismissDialog() {
        // Dismissing keeps the dialog object in the field, so showDialog can display it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
