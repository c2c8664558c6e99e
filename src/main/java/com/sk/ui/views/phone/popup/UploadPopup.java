/*
 * Shows a centered upload popup that callers drive by calling setProgress with done and total
 * counts. When the computed percentage reaches 100, the popup dismisses itself and reports
 * completion through the return value. The back key is consumed, so the popup cannot be dismissed
 * that way while an upload is running.
 */
package com.sk.ui.views.phone.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import com.selsaria.skcommonui.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.sk.util.FormatUtils;
import com.sk.util.SKLogger;

public class UploadPopup extends CenterPopupView{
    public boolean isShowing = false;


    public UploadPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_upload;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String tag = String.valueOf(this);
        // Logs the instance's string form so that create and dismiss lines for one popup can be
        // matched in the log.
        SKLogger.i(UploadPopup.class,tag + " onCreate");
    }

    public boolean setProgress(int min, int max){
        boolean bFinish = false;
        if(this != null ){
            // The ratio from FormatUtils.div is scaled by 100 and truncated to an int. For
            // example, a ratio of 0.5 gives 50 and 1.0 gives 100.
            int progress = (int)(FormatUtils.div(min, max, 2) *100);

            Log.e("ProgressPopup","setProgress progress:"+progress+", min:"+min+", max:"+max+" "+FormatUtils.div(min, max, 2));

            // Only an exact 100 ends the popup. It then dismisses, clears isShowing and returns
            // true; every other value returns false and leaves it showing.
            if(progress == 100 ) {
                dismiss();
                isShowing = false;
                String tag = String.valueOf(this);
                SKLogger.i(UploadPopup.class,tag + " dismiss");
                bFinish = true;
            }
        }
        return bFinish;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
