/*
 * Integer style codes for buttons, plus a helper that tells the six navigate variants apart from
 * the other styles.
 */
package com.sk.basectrl;

public class SKButtonStyle {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NAVIGATE = 1;
    public static final int STYLE_NAVIGATE_2 = 2;
    public static final int STYLE_NAVIGATE_3 = 3;
    public static final int STYLE_NAVIGATE_4 = 4;
    public static final int STYLE_NAVIGATE_5 = 5;
    public static final int STYLE_NAVIGATE_6 = 6;
    public static final int STYLE_SUBBWIN = 7;


    /**
     * Returns true for codes 1 through 6 and false for normal 0, subwindow 7 or any other value;
     * for example 3 gives true and 7 gives false.
     */
    public static boolean isNavigateButton(int ctrlStyle) {
        if (ctrlStyle == SKButtonStyle.STYLE_NAVIGATE ||
                ctrlStyle == SKButtonStyle.STYLE_NAVIGATE_2 ||
                ctrlStyle == SKButtonStyle.STYLE_NAVIGATE_3 ||
                ctrlStyle == SKButtonStyle.STYLE_NAVIGATE_4 ||
                ctrlStyle == SKButtonStyle.STYLE_NAVIGATE_5 ||
                ctrlStyle == SKButtonStyle.STYLE_NAVIGATE_6) {
            return true;
        } else {
            return false;
        }
    }
}
