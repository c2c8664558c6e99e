package com.sk.util;

import android.os.Build;

/**
 * Tells the phone maker, and so its system ROM, from Build.MANUFACTURER. SKPushUtil uses it to
 * pick the maker's own push service.
 */
public class Rom {

    /**
     * Xiaomi phones (MIUI).
     */
    public static boolean isMiui() {
        return isMaker("Xiaomi");
    }

    /**
     * Huawei and Honor phones (EMUI).
     */
    public static boolean isEmui() {
        return isMaker("HUAWEI") || isMaker("HONOR");
    }

    public static boolean isOppo() {
        return isMaker("OPPO");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    /**
     * Meizu phones (Flyme).
     */
    public static boolean isFlyme() {
        return isMaker("Meizu");
    }

    // Makers spell their names with varying case, so the match ignores case.
    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
