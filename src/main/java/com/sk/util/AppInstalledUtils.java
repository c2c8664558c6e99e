package com.sk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app is installed, e.g. a map app to navigate with.
 */
public class AppInstalledUtils {

    /**
     * True when the package packageName (e.g. "com.baidu.BaiduMap") is installed on the device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
