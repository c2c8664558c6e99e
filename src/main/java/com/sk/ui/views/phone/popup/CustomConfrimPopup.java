/*
 * Shows a centered confirm dialog with a title and message, and reports which button was tapped to
 * an optional OnConfirmInterface. The constructor arguments decide the layout. With
 * isOperaMessageBox false, the confirm, cancel and close controls stay visible. With it true, the
 * positive and negative buttons are used instead, and msgtype decides whether close and negative
 * are also hidden. Each tap dismisses the popup, and the matching callback runs inside
 * dismissWith.
 */
package com.sk.ui.views.phone.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsaria.skcommonui.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.sk.ui.views.phone.popup.popupInterface.OnConfirmInterface;
import com.sk.util.SKLogger;

public class CustomConfrimPopup extends CenterPopupView
        implements View.OnClickListener
{

    private String mTitle;
    private String mMessage;

    /**
     * Defaults to -1, which matches no case in initUI. In an opera message box that leaves close,
     * negative and positive all visible.
     */
    private int msgtype = -1;

    /**
     * May be null, for example with the two-argument-text constructor; every callback in
     * DismissWith is skipped when it is.
     */
    private OnConfirmInterface mConfirmInterface;

    /**
     * Picks between the two button sets in initUI: false means confirm/cancel, true means
     * positive/negative.
     */
    private boolean isOperaMessageBox = false;

    private TextView tv_negative;
    private TextView tv_positive;
    private ImageView iv_close;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_cancel;
    private TextView tv_confirm;

    public CustomConfrimPopup(@NonNull Context context, String title, String message) {
        super(context);
        mTitle = title;
        mMessage = message;
    }

    public CustomConfrimPopup(@NonNull Context context, String title, String message,
                              int msgtype, boolean isOperaMessageBox,
                              OnConfirmInterface mConfirmInterface) {
        super(context);
        mTitle = title;
        mMessage = message;
        this.msgtype = msgtype;
        this.mConfirmInterface = mConfirmInterface;
        this.isOperaMessageBox = isOperaMessageBox;
    }

    public CustomConfrimPopup(@NonNull Context context, String title, String message,
                              OnConfirmInterface mConfirmInterface) {
        super(context);
        mTitle = title;
        mMessage = message;
        this.mConfirmInterface = mConfirmInterface;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_confirm;
    }

    @Override
    protected void onCreate() {
        // The base onCreate runs first so that the layout from getImplLayoutId is in place before
        // findViewById. initUI and initClicks then rely on every field below being bound.
        super.onCreate();
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_positive = (TextView) findViewById(R.id.tv_positive);
        tv_negative = (TextView) findViewById(R.id.tv_negative);
        initUI();
        initClicks();
    }


    private void initClicks() {
        iv_close.setOnClickListener(this);
        tv_negative.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_positive.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    /**
     * Hides views rather than adding them, so the layout must contain all seven controls. For
     * example, isOperaMessageBox true with msgtype 0 leaves only the title, message and positive
     * button visible.
     */
    private void initUI() {
        tv_title.setText(mTitle);
        tv_message.setText(mMessage);

        SKLogger.i(this,"InitUI::msgtype is "+ msgtype);

        if(isOperaMessageBox){
            tv_confirm.setVisibility(GONE);
            tv_cancel.setVisibility(GONE);
            switch (msgtype){
                case 0:
                    iv_close.setVisibility(GONE);
                    tv_negative.setVisibility(GONE);
                    break;
                case 1:
                    iv_close.setVisibility(GONE);
                    break;
            }
        }
        else{
            tv_negative.setVisibility(GONE);
            tv_positive.setVisibility(GONE);
        }
    }

    @Override
    public ViewPropertyAnimator animate() {
        return super.animate();
    }

    @Override
    public void onClick(View v) {
        DismissWith(v);
    }


    /**
     * Captures the view id in a final local so the anonymous Runnable can read it after
     * dismissWith hands it over.
     */
    private void DismissWith(View v) {
        final  int viewId = v.getId();

        dismissWith(new Runnable() {
            @Override
            public void run() {
                if(viewId == R.id.iv_close){
                    if(mConfirmInterface != null){
                        mConfirmInterface.close();
                    }
                }else if(viewId == R.id.tv_negative){
                    if(mConfirmInterface != null){
                        mConfirmInterface.negative();
                    }
                }else if(viewId == R.id.tv_positive){
                    // The positive and confirm buttons both end in confrim(), so callers cannot
                    // tell which of the two button sets was used.
                    if(mConfirmInterface == null)
                        return;
                    mConfirmInterface.confrim();
                }else if(viewId == R.id.tv_confirm){
                    if(mConfirmInterface == null)
                        return;
                    mConfirmInterface.confrim();
                }else if(viewId == R.id.tv_cancel){

                }
            }
        });
    }
}
