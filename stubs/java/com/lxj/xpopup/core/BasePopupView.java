// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView (no registry serves XPopup).
// The popup is a FrameLayout shown as the content of a floating android.app.Dialog. The content is
// built once, on the first show, and onCreate follows it. The back key first goes to onKeyDown, so
// a subclass can swallow it; otherwise it closes the popup when dismissOnBackPressed is set.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    /** Set by XPopup.Builder before each show. */
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;

    private Dialog dialog;
    private boolean created = false;
    /** Runs once the dialog has gone, set by dismissWith. */
    private Runnable dismissRunnable;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Builds the popup's views. Runs once, before onCreate. */
    protected void initPopupContent() {
    }

    /** Called once, after the content views exist, so subclasses can look them up. */
    protected void onCreate() {
    }

    /** Largest width of the popup in pixels; 0 means no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest height of the popup in pixels; 0 means no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    public BasePopupView show() {
        if (!created) {
            initPopupContent();
            created = true;
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog's content frame may be wider than the popup (dialog themes set a minimum
            // width), so the popup is centred in it.
            dialog.setContentView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The popup's own layout draws its background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && onKeyDown(keyCode, event);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    Runnable r = dismissRunnable;
                    dismissRunnable = null;
                    if (r != null) {
                        r.run();
                    }
                }
            });
        }
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            dialog.dismiss();
        }
    }

    /** Dismisses, then runs the runnable once the popup has gone. Does nothing when not shown. */
    public void dismissWith(Runnable runnable) {
        if (!isShow()) {
            return;
        }
        dismissRunnable = runnable;
        dialog.dismiss();
    }

    /** Content that matches its parent's width fills the largest width, as XPopup's container does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = limit(widthMeasureSpec, getMaxWidth());
        if (getMaxWidth() > 0 && getChildCount() > 0
                && getChildAt(0).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(width), MeasureSpec.EXACTLY);
        }
        super.onMeasure(width, limit(heightMeasureSpec, getMaxHeight()));
    }

    private static int limit(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(spec) > max) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return spec;
    }
}
