/*
 * Shows a centered popup with a progress bar and a menu of share, preview and close actions. Each
 * menu button calls the matching OnCompleteListener method, when a listener is set, and then
 * dismisses. The back key is consumed, so the user can only leave through those buttons.
 * setProgress reveals the menu once the progress bar has been bound in onCreate.
 */
package com.sk.ui.views.phone.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsaria.skcommonui.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ProgressPopup extends CenterPopupView{

    private TextView tv_content;
    private TextView tv_progress;
    private TextView tv_min;
    private TextView tv_max;
    private RelativeLayout rl_menu;
    private TextView tv_share;
    private TextView tv_preview;
    private TextView tv_close;
    private ProgressBar progress_popup;
    private OnCompleteListener onCompleteListener;
    /**
     * Public flag that this class never sets itself; it is left for callers to maintain.
     */
    public boolean isShowing = false;
    public ProgressPopup(@NonNull Context context,  OnCompleteListener onCompleteListener) {
        super(context);
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_progress;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_max = (TextView) findViewById(R.id.tv_max);

        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_close = (TextView) findViewById(R.id.tv_close);
        progress_popup = (ProgressBar) findViewById(R.id.progress_popup);
        initClicks();
    }

    private void initClicks(){

        tv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(onCompleteListener != null){
                     onCompleteListener.onClickShare();
                 }
                 // dismiss runs whether or not a listener is set, so a null listener still lets
                 // the menu close the popup.
                 dismiss();
            }
        });

        tv_preview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCompleteListener != null){
                    onCompleteListener.onClickPreview();
                }
                dismiss();
            }
        });

        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCompleteListener != null){
                    onCompleteListener.onClose();
                }
                dismiss();
            }
        });


    }

    /**
     * Ignores min and max. The only effect is calling showMenu, and only after onCreate has bound
     * progress_popup, which keeps showMenu from touching a null rl_menu.
     */
    public void setProgress(int min, int max){
        if(this != null && progress_popup!=null ){
            showMenu();
        }
    }

    /**
     * Called directly before onCreate, this would fail because rl_menu is still null.
     */
    public void showMenu(){
        rl_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press so it never reaches the base class.
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Receives the single menu choice; exactly one method fires per tap, just before the popup
     * dismisses.
     */
    public interface OnCompleteListener{
        void onClickShare();
        void onClickPreview();
        void onClose();
    }

}
