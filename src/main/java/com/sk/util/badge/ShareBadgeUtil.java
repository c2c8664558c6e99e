package com.sk.util.badge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push marks of the cell BUs, kept in their own private preferences file: 1 while a pushed record
 * for the cell BU is waiting to be looked at, 0 once the cell BU was opened. BadgeUtils shows them
 * on the module list; a new login (SKCfwPduProcessor) starts with none.
 */
public class ShareBadgeUtil {
    private final static String SHARE_PREFERENCE_NAME = "selsaria.badge";

    /**
     * Stores nBadge (0 or 1) for the cell BU whose id is cellBuId.
     */
    public static void setCellBuBadge(Context context, String cellBuId, int nBadge) {
        getSharedPreferences(context).edit().putInt(cellBuId, nBadge).commit();
    }

    /**
     * Drops the marks of all cell BUs.
     */
    public static void removeAll(Context context) {
        getSharedPreferences(context).edit().clear().commit();
    }

    /**
     * The mark of the cell BU, 0 when none was stored.
     */
    static int getCellBuBadge(Context context, String cellBuId) {
        return getSharedPreferences(context).getInt(cellBuId, 0);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
