package com.sk.util;

import android.content.Context;

import java.math.BigDecimal;

/**
 * Unit conversions between dp/sp and pixels, and a rounded division for scale ratios.
 */
public class DensityUtil {

    /**
     * Baseline screen density in dpi (mdpi), where 1 dp is 1 px.
     */
    public static final float PHONE_DENSITY = 160f;

    /**
     * dp to px, rounded to the nearest pixel. For example 12 dp at density 2.0 gives 24 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp to px, rounded to the nearest pixel; follows the user's font scale.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * v1 / v2 rounded half up to scale decimals. For example div(200, 400, 2) gives 0.5 and
     * div(1, 3, 2) gives 0.33. v2 must not be 0.
     */
    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
