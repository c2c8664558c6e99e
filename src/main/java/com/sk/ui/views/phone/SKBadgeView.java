package com.sk.ui.views.phone;

import android.content.Context;
import android.widget.ImageView;

import com.sk.util.badge.BadgeUtils;

import java.util.List;

/**
 * Push mark of a module or cell row in the module lists (ListViewAdapter, ModuleListGridAdapter):
 * the row's hint image shows while a pushed record waits for the cell BU (or, for a module, for
 * one of its child cell BUs). The marks are those of ShareBadgeUtil; BadgeUtils shows them.
 */
public class SKBadgeView {

    private final Context context;

    public SKBadgeView(Context context, ImageView hintView, int cellBuID) {
        this.context = context;
    }

    /**
     * Shows or hides hintView for cellBuID, or for the children childIDs of a module (isModule).
     * nShowType is passed on to BadgeUtils, which does not use it.
     */
    public void SetBadgeCount(int cellBuID, ImageView hintView, int nShowType, boolean isModule, List<Integer> childIDs) {
        BadgeUtils.SetBadgeCount(context, cellBuID, hintView, nShowType, isModule, childIDs, false);
    }
}
