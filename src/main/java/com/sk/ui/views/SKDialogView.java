package com.sk.ui.views;

import android.content.Context;
import android.view.View;

import com.sk.cfw.selsaria.R;

/**
 * Confirmation asked before a picture is deleted in the large picture screen
 * (PreviewPicturesActivity). One dialog at a time: show replaces an open one, dismiss closes it.
 * The confirm button carries the tag given to show, so a listener shared with other buttons (the
 * picture control's own onClick) can tell this confirm apart.
 */
public class SKDialogView {

    private static TipDialog dialog = null;

    public static void show(Context context, final View.OnClickListener confirmListener,
                            final View.OnClickListener cancelListener, final String tag) {
        dismiss();
        dialog = new TipDialog(context).Builder()
                .setTitle(context.getString(R.string.deletetip_title))
                .setMsg(context.getString(R.string.deletetip_text))
                .setPositiveButton(context.getString(R.string.deletetip_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(tag);
                        confirmListener.onClick(v);
                    }
                })
                .setNegativeButton(context.getString(R.string.deletetip_cancel), cancelListener);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
