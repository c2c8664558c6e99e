/*
 * Shows a small drop-down popup with a change-password row and a sign-out row, each wired to a
 * click listener given at construction. The constructor only stores the listeners and the fixed
 * width and height. Each call to showPopupMenu inflates a fresh layout and builds a new
 * PopupWindow anchored below the given view. A call made while the previous window is still
 * showing returns early, so only one popup is visible at a time.
 */
package com.sk.ui.views.pad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sk.cfw.selsaria.R;
import com.sk.util.SKLogger;

public class PopupMenu {

    private Context context;
    private PopupWindow window;
    private LinearLayout ll_change_pass;
    private LinearLayout ll_sign_out;
    private View.OnClickListener mChangePassListener;
    private View.OnClickListener mSignOutListener;
    private int width;
    private int height;

    public PopupMenu(Context context, View.OnClickListener changePassListener, View.OnClickListener signOutListener, int width, int height) {
        this.context = context;
        this.mChangePassListener = changePassListener;
        this.mSignOutListener = signOutListener;
        this.width = width;
        this.height = height;
    }

    public void showPopupMenu(View view) {

        // window stays null until the first show.
        if(window != null && window.isShowing()) {
            return;
        }
        SKLogger.i(this, "showPopupMenu");
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);

        ll_change_pass = (LinearLayout) contentView.findViewById(R.id.ll_change_pass);
        ll_sign_out = (LinearLayout) contentView.findViewById(R.id.ll_sign_out);

        ll_change_pass.setOnClickListener(mChangePassListener);
        ll_sign_out.setOnClickListener(mSignOutListener);

        window = new PopupWindow(context);
        //设置PopupWindow布局
        window.setContentView(contentView);
        //设置高度
        window.setHeight(height);
        //设置宽度
        window.setWidth(width);
        //设置不可获取焦点
        window.setFocusable(false);
        //设置可以触摸弹出框以外的区域
        window.setOutsideTouchable(true);
        //设置透明背景
        ColorDrawable dw = new ColorDrawable(android.graphics.Color. TRANSPARENT );
        // Together with outside-touchable, setting a background drawable lets a touch outside the
        // popup dismiss it.
        window.setBackgroundDrawable(dw);
        //更新popupwindow的状态
        window.update();

        try {
            // Any exception from showing, such as an anchor whose window is gone, is printed and
            // otherwise ignored. window then stays assigned but not showing, so the next call
            // tries again.
            window.showAsDropDown(view, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
