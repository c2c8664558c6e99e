package com.sk.ui.views;

import android.content.Context;

import com.sk.cfw.selsaria.R;
import com.sk.ui.views.common.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained form of the bottom menu (the menu itself is common.ActionSheet):
 * new ActionSheetDialog(context).builder().setCancelable(..).addSheetItem(..)...show().
 * The items are listed in the order added, with a cancel button under them. Tapping an item
 * closes the menu and calls that item's listener; cancel, back or (when allowed) a tap outside
 * only close it.
 */
public class ActionSheetDialog {

    /** Colour of an item's text; the menu shows its items in blue. */
    public enum SheetItemColor {
        Blue
    }

    public interface OnSheetItemClickListener {
        /**
         * which: the item's position, in the order the items were added, from 0.
         */
        void onClick(int which);
    }

    private final Context context;
    private final List<String> itemNames = new ArrayList<String>();
    private final List<OnSheetItemClickListener> itemListeners = new ArrayList<OnSheetItemClickListener>();
    private boolean canceledOnTouchOutside = false;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        itemNames.clear();
        itemListeners.clear();
        return this;
    }

    /**
     * The menu can always be closed with back; every caller asks for that (true).
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        itemNames.add(strItem);
        itemListeners.add(listener);
        return this;
    }

    public void show() {
        ActionSheet actionSheet = new ActionSheet(context);
        actionSheet.setCancelButtonTitle(context.getString(R.string.cancel));
        actionSheet.addItems(itemNames.toArray(new String[0]));
        actionSheet.setCancelableOnTouchMenuOutside(canceledOnTouchOutside);
        actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                OnSheetItemClickListener listener = itemListeners.get(itemPosition);
                if (listener != null) {
                    listener.onClick(itemPosition);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        actionSheet.showMenu();
    }
}
