package com.sk.util;

/**
 * Number formatting of the progress popups.
 */
public class FormatUtils {

    /**
     * v1 / v2 rounded half up to scale decimals, e.g. div(1, 3, 2) gives 0.33 (the same
     * division as DensityUtil.div). v2 must not be 0.
     */
    public static double div(int v1, int v2, int scale) {
        return DensityUtil.div(v1, v2, scale);
    }
}
