package com.sk.ui.views.timeAxis;

/**
 * 时间轴常量类
 *
 */
public class TimeAxisConstants {
    // 时间轴节点状态：选中
    public static final String STATUS_CHECKED = "1";
    // 时间轴节点状态：未选中
    public static final String STATUS_UNCHECKED = "0";
    // key：时间轴节点时间
    public static final String ITEM_DATE = "ItemDate";
    // key：时间轴节点标题
    public static final String ITEM_TITLE = "ItemTitle";
    // key：时间轴节点内容
    public static final String ITEM_CONTEXT = "ItemContent";
    // key：时间轴节点状态
    public static final String ITEM_STATUS = "ItemStatus";
    // key：时间轴节点id
    public static final String ITEM_ID = "ItemID";
}
