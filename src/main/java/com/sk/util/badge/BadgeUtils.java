package com.sk.util.badge;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows the push mark that ShareBadgeUtil keeps for a cell BU on a row of the module list.
 */
public class BadgeUtils {

    /**
     * Shows hintView while the cell BU cellBuID has a push mark and hides it otherwise. For a
     * module (isModule) the marks of its child cell BUs, childIDs, count instead: one marked child
     * shows the hint. The hint is a dot, shown or hidden, so nShowType is not used; nor is the last
     * flag, which the one caller (ModuleListGridAdapter) always passes as false.
     */
    public static void SetBadgeCount(Context context, int cellBuID, ImageView hintView, int nShowType,
                                     boolean isModule, List<Integer> childIDs, boolean bFlag) {
        boolean marked = false;
        if (isModule) {
            if (childIDs != null) {
                for (Integer childID : childIDs) {
                    marked |= ShareBadgeUtil.getCellBuBadge(context, String.valueOf(childID)) == 1;
                }
            }
        } else {
            marked = ShareBadgeUtil.getCellBuBadge(context, String.valueOf(cellBuID)) == 1;
        }
        hintView.setVisibility(marked ? View.VISIBLE : View.GONE);
    }
}
