/*
 * Shows a centered popup offering two login modes plus a close icon. Picking a mode passes a fixed
 * label string to LoginSelectInterface.selectedType and then dismisses the popup. Close only
 * dismisses, without calling the interface.
 */
package com.sk.ui.views.phone.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsaria.skcommonui.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.sk.ui.views.phone.popup.popupInterface.LoginSelectInterface;

public class LoginSelectPopup extends CenterPopupView {


    /**
     * Called with no null check in both option listeners, so the constructor must receive a
     * non-null interface.
     */
    private LoginSelectInterface mSelectInterface;
    private ImageView iv_close;
    private LinearLayout ll_login_default;
    private LinearLayout ll_login_offline;

    public LoginSelectPopup(@NonNull Context context, LoginSelectInterface mSelectInterface) {
        super(context);
        this.mSelectInterface = mSelectInterface;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_login_select;
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_login_default = (LinearLayout) findViewById(R.id.ll_login_default);
        ll_login_offline = (LinearLayout) findViewById(R.id.ll_login_offline);
       // Runs after the views are looked up, since the listeners are attached to those fields.
       initClicks();
    }

    private void initClicks(){

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes without telling mSelectInterface, so the caller gets no selection
                // callback in this case.
                dismiss();
            }
        });

        ll_login_default.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectInterface.selectedType("在线登录");

                dismiss();
            }
        });

        ll_login_offline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectInterface.selectedType("离线登录");
                // The callback runs before dismiss, so the caller sees the choice while the popup
                // is still showing.
                dismiss();
            }
        });
    }
}
