/*
 * Setters only store the titles, listeners and flags; showMenu builds the whole sheet from them
 * when called. The layout, the cancel listener and the touch-outside flag are read only at that
 * moment, while itemClickListener is read again at each tap. showMenu makes a fresh Dialog each
 * time and keeps it in the dialog field, which the row and cancel taps use to close it. The window
 * is made transparent and anchored to the bottom at full width, so only the two rounded white
 * panels show.
 */
package com.sk.ui.views.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that slides up from the bottom of the screen (SKPictureChoiceActivity, and through
 * ActionSheetDialog the picture, attachment and avatar menus): the items given, in blue, and a
 * cancel button under them.
 * A tapped item closes the menu and reports its position; the cancel button, back and (when
 * allowed) a tap outside cancel it, which reaches the OnCancelListener. The MenuItemClickListener
 * also hears whenever the menu has closed.
 */
public class ActionSheet {

    public interface MenuItemClickListener {
        /** itemPosition: the item's index in addItems, from 0. */
        void onItemClick(int itemPosition);

        /** The menu has closed, after an item, a cancel, or any other way. */
        void onDismiss();
    }

    private final Context context;
    /**
     * Empty by default, so a caller that never sets a title gets a blank cancel button.
     */
    private String cancelButtonTitle = "";
    /**
     * Duplicates are kept; each entry becomes one row, and its index here is the position reported
     * on a tap.
     */
    private final List<String> items = new ArrayList<String>();
    private MenuItemClickListener itemClickListener;
    private boolean cancelableOnTouchOutside = false;
    private DialogInterface.OnCancelListener onCancelListener;
    /**
     * Holds the sheet from the latest showMenu call; it is null before the first call.
     */
    private Dialog dialog;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public void setCancelButtonTitle(String title) {
        cancelButtonTitle = title;
    }

    /**
     * Appends in order, so addItems("A") followed by addItems("B", "C") gives A, B and C positions
     * 0, 1 and 2.
     */
    public void addItems(String... titles) {
        for (String title : titles) {
            items.add(title);
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    /**
     * Each call builds a new dialog and replaces the field without closing a sheet that is already
     * open. With no items, only the cancel button has content.
     */
    public void showMenu() {
        int margin = dip(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, 0, margin, margin);

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackground(roundRect());
        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so that each click listener reports its own row index rather
            // than the loop variable.
            final int position = i;
            // Dividers go only between rows, so n items get n-1 one-pixel lines.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.LTGRAY);
                itemLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView itemView = newItemView(items.get(i), Color.rgb(0x03, 0x7B, 0xFF));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed rather than cancelled, so choosing an item does not
                    // reach the OnCancelListener, only the dismiss listener.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            itemLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = newItemView(cancelButtonTitle, Color.BLACK);
        cancel.setBackground(roundRect());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is cancelled rather than dismissed, so the OnCancelListener runs as it
                // does for the back key, and the dismiss listener also hears the close.
                dialog.cancel();
            }
        });
        LinearLayout.LayoutParams lpCancel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpCancel.topMargin = margin;
        root.addView(cancel, lpCancel);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The default is false, so a tap outside leaves the sheet open unless
        // setCancelableOnTouchMenuOutside(true) was called first.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (itemClickListener != null) {
                    itemClickListener.onDismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        // Without a window, the sheet still shows but keeps the default dialog background,
        // position and size.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView newItemView(String text, int textColor) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setMinHeight(dip(48));
        return textView;
    }

    private GradientDrawable roundRect() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dip(8));
        return drawable;
    }

    private int dip(int dp) {
        // Rounds to the nearest pixel; for example, 8 dp at density 2.75 gives 22.0 + 0.5 = 22.5,
        // which the cast turns into 22.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
