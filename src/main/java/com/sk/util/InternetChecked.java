package com.sk.util;

import android.content.Context;

/**
 * Network check used before push registration and other online work.
 */
public class InternetChecked {

    /**
     * True when there is an active network that is available; the same test as
     * SystemInfoUtil.isNetworkAvailable.
     */
    public static boolean isNetworkAvalible(Context context) {
        return SystemInfoUtil.isNetworkAvailable(context);
    }
}
