/*
 * Dialog for capturing a handwritten signature in a HandWriteView. onCreate finds the views, makes
 * cancel dismiss the dialog and clear wipe the drawing, and registers the dialog as the view's
 * alpha source, which getAlpha supplies from a text field. The views are only found in onCreate,
 * so getESignatureView, isSign and setConfirmButtonClickListener only have an effect once the
 * dialog has been created.
 */
package com.sk.ui.views.signatureInputView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.sk.cfw.selsaria.R;
import com.sk.ui.views.phone.signatureInputView.HandWriteView;
import com.sk.util.DeviceInfo;

public class ESignatureDialog extends Dialog implements HandWriteView.OnAlphaChanedListener {
    private Context mContext;
    private HandWriteView hwv_signature;
    private Button btn_cancle;
    private Button btn_clear;
    private Button btn_confirm;
    private AppCompatEditText edit_alpha;

    public ESignatureDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signature);
        hwv_signature = (HandWriteView) findViewById(R.id.hwv_signature);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        edit_alpha = (AppCompatEditText) findViewById(R.id.edit_alpha);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hwv_signature.clear();
            }
        });
        // From here the HandWriteView can ask this dialog, through getAlpha, for the alpha typed
        // by the user.
        hwv_signature.setOnAlphaChanedListener(this);
    }

    /**
     * 设置签名view大小，手机和pad
     */
    private void setESignatureSize(HandWriteView handWriteView) {
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = handWriteView.getLayoutParams();
        if (DeviceInfo.isPad()) {
            layoutParams.width = height;
            layoutParams.height = 650;
        } else {
            layoutParams.width = width;
            layoutParams.height = width;
        }
        handWriteView.setLayoutParams(layoutParams);
    }

    public HandWriteView getESignatureView() {
        return hwv_signature;
    }

    public void setConfirmButtonClickListener(View.OnClickListener clickListener) {
        // btn_confirm is null until onCreate, so a listener set earlier is dropped without error.
        if (btn_confirm != null) {
            btn_confirm.setOnClickListener(clickListener);
        }
    }

    public boolean isSign() {
        // hwv_signature is also only set in onCreate; calling this earlier has no view to ask.
        return hwv_signature.isSign();
    }

    @Override
    public Float getAlpha() {
        // Falls back to 0 whenever the text is not a float: "0.5" gives 0.5, while "" or "abc"
        // gives 0 after the stack trace is printed.
        float alpha = 0.f;
        try {
            alpha = Float.parseFloat(edit_alpha.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alpha;
    }
}
