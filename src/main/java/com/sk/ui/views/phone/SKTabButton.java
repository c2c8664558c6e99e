package com.sk.ui.views.phone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button of the phone main screen's bottom tab bar: an icon above a title. It is built from
 * code, one per top-level module, whose id becomes the view id. The main screen marks the current
 * tab with setSelected, which turns the title to the main colour and the icon (a state list) to
 * its selected picture.
 */
public class SKTabButton extends TextView {

    /** Side of the icon, in dp. */
    private static final int ICON_SIZE_DP = 24;

    public SKTabButton(Context context, int cellBuID) {
        super(context);
        setId(cellBuID);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
        int padding = dip(4);
        setPadding(0, padding, 0, padding);
        setCompoundDrawablePadding(dip(2));
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{ContextCompat.getColor(context, com.sk.customize.R.color.skmaincolor), Color.GRAY};
        setTextColor(new ColorStateList(states, colors));
    }

    /**
     * Icon from a drawable resource (the "more" tab).
     */
    public void setDrawableTop(int resId) {
        setBtnImage(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * Icon above the title; null leaves the tab without an icon.
     */
    public void setBtnImage(Drawable drawable) {
        if (drawable != null) {
            int size = dip(ICON_SIZE_DP);
            drawable.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(null, drawable, null, null);
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
