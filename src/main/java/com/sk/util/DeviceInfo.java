package com.sk.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * What kind of device the app runs on: pad, phone or TV, and a px to sp conversion.
 */
public class DeviceInfo {

    /**
     * A pad is a device whose screen is in the large or xlarge size class (at least about
     * 640x480 dp); phones are normal or small.
     */
    public static boolean isPad(Context context) {
        return isLargeScreen(context.getResources().getConfiguration());
    }

    /**
     * Same test as isPad(Context), read from the system configuration, for callers that hold no
     * context.
     */
    public static boolean isPad() {
        return isLargeScreen(Resources.getSystem().getConfiguration());
    }

    /**
     * True when the device runs in television UI mode.
     */
    public static boolean isTV(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * px to sp, rounded to the nearest whole sp.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    private static boolean isLargeScreen(Configuration configuration) {
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
