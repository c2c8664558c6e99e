/*
 * Holds the string constants for a broadcast that clears badge views: the action name plus two
 * related keys.
 */
package com.sk.constants;

/**
 * Intent广播 常量池
 */
public class SK_BROADCAST_CONSTATS {
    /**
     * Intent广播Action定义 【清除所有badgeView】
     */
    public final static String BADGEVIEW_CLEAR = "badgeview_clear";
    public final static String BADGEVIEW_CLEAR_CTRLID = "badgeview_clear_ctrlid";
    public final static String BADGEVIEW_CLEAR_TEXT = "badgeview_clear_text";
}
