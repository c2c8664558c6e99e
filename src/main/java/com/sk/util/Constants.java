/*
 * Shared constants for tabs, cell controls, bundle and intent keys, attachment fields, operation
 * and button codes, image limits, and event and message codes. Several groups are integer codes
 * that must stay distinct within their group. The event codes are all offsets from one base value.
 */
package com.sk.util;

public class Constants {
	public static final int TABHOST_DEFAULT_TAB = 0; // 默认TAB
	public static final int TABHOST_CHILDREN_MIN = 1; // 主菜单包含的最少的子项数量
	public static final int TABHOST_BTN_MAX = 5; // 最多放入主菜单的按钮数量
	public static final int TABHOST_BTN_WEIGHT = 1; // 按钮权重
	public static final String TABHOST_BTN_TAG = "tabhost_tag_";
	
	/**
	 * These two tab IDs are negative, unlike the other tab values here.
	 */
	public static final int TABHOST_MORE_MOREID = -1; // 更多菜单的ID
	public static final int TABHOST_ID_IM = -2; // IM的id为-2
	public static final String TABHOST_MODULE_ID = "MoudleID";
	public static final String TABHOST_MODULE_TITLE = "MoudleTitle";
	
	/**
	 * Checkbox state is carried as the strings "1" and "0", not as booleans.
	 */
	public static final String CELLCTRL_CHECKBOX_CHECKED_VALUE = "1";
	public static final String CELLCTRL_CHECKBOX_UNCHECKED_VALUE = "0";
	public static final int CELLCTRL_DEFAULT_FONT_SIZE = 14; // 默认控件字体大小为14
	
	public static final String EXA_KEY_MODULE_TITLE = "EXA_KEY_MODULE_TITLE"; //标题
	public static final String EXA_KEY_MODULE_ID = "EXA_KEY_MODULE_ID"; //ID
	public static final String BUNDLE_KEY_MOTION_X = "MotionX"; //屏幕X坐标
	public static final String BUNDLE_KEY_MOTION_Y = "MotionY"; //屏幕Y坐标
	public static final String BUNDLE_KEY_BINDCUSTOMCOMBO = "BindCustomCombo"; //自定义下拉框中的Bundle
	public static final String BUNDLE_KEY_ID = "id";
	public static final String BUNDLE_KEY_ACTION = "action";
	public static final String INTENT_FILTER_PUSH_MESSAGE_OPENED = "filter.chenk.push.message.opened"; // 点击推送消息的响应
	public static final String KEY_PUSH_BUNDLE = "chenk.push.bundle"; // 推送消息的数据bundle
	public static final String KEY_PUSH_TYPE = "chenk.push.type"; // 推送消息的TypeKey
	public static final String SHARE_KEY_CONTENT = "content"; // 分享的内容
	public static final String SHARE_KEY_MSGID = "msgid"; // 消息ID
	public static final String SHARE_KEY_TYPE = "type"; // 分享类型

	public static final String ORIGIN_PICTRUE = "origin";
	public static final String THUMB_PICTRUE = "small";

	public static final String ATTAC_FILE_NAME = "filename";
	public static final String ATTAC_FILE_ATMID = "fileatmid";
	public static final String ATTAC_FILE_SIZE = "filesize";
	public static final String ATTAC_FILE_DATA = "filedata";
	public static final String ATTAC_FILE_ISLOCAL = "islocal";
	public static final String ATTAC_FILE_CTRLID = "filectrlid";
	public static final String ATTAC_FILE_INDEX = "fileindex";

	/**
	 * Operation codes run 0 to 5, and cell types 0 to 2, each value used once within its group.
	 */
	public static final int OPERATE_BROWSE = 0;
	public static final int OPERATE_UPLOAD = 1;
	public static final int OPERATE_DELETE = 2;
	public static final int OPERATE_SETMAIN = 3;
	public static final int OPERATE_CLEAR = 4;
	public static final int OPERATE_ROLLBACK = 5;

	public static final int CELL_TYPE_TOP_MODULE = 0; // 一级模块
	public static final int CELL_TYPE_CELL_BU = 1; // 流
	public static final int CELL_TYPE_SUB_MODULE = 2; // 子模块

	/**
	 * Button type codes run 101 to 106, one to six above the private base of 100.
	 */
	public static final int BTN_TYPE_PRE = 101;
	public static final int BTN_TYPE_NEX = 102;
	public static final int BTN_TYPE_ADD = 103;
	public static final int BTN_TYPE_SEL = 104;
	public static final int BTN_TYPE_DEL = 105;
	public static final int BTN_TYPE_CANCEL = 106;

	private static final int BTN_TYPE = 100;
	public static final int MAX_UPLOADED_ATTATCH = 6;

	/**
	 * Width and height limits are 2048 each.
	 */
	public static final int MaxImageWidth = 2048;
	public static final int MaxImageHeight = 2048;
	public static final int left_frame_radio = 8;
	////////////////////////////////////////////////////////////////
	// 主事件
	////////////////////////////////////////////////////////////////
	public static final int EVENT_TYPE = 2000;
	/**
	 * Every sub-view event derives from EVENT_TYPE: this base is 2100, so ATTACH is 2101, MENU
	 * 2120, LOADING 2150 and TIMER_STOP 2196. Changing EVENT_TYPE shifts them all, and a new event
	 * needs an unused offset.
	 */
	public static final int EVENT_TYPE_SUBVIEW = EVENT_TYPE + 100;
	public static final int EVENT_TYPE_SUBVIEW_ATTACH = EVENT_TYPE_SUBVIEW + 1;
	public static final int EVENT_TYPE_SUBVIEW_ATTACH_RESULT = EVENT_TYPE_SUBVIEW + 2;
	public static final int EVENT_TYPE_SUBVIEW_ATTACH_LOCAL = EVENT_TYPE_SUBVIEW + 3;
	public static final int EVENT_TYPE_SUBVIEW_MENU = EVENT_TYPE_SUBVIEW + 20;
	public static final int EVENT_TYPE_SUBVIEW_LOADING = EVENT_TYPE_SUBVIEW + 50;
	public static final int EVENT_TYPE_SUBVIEW_NOLOADING = EVENT_TYPE_SUBVIEW + 51;
	public static final int EVENT_TYPE_SUBVIEW_STOPFIRSTPAGE = EVENT_TYPE_SUBVIEW + 52;
	public static final int EVENT_TYPE_SUBVIEW_ATTACH_UPLOAD = EVENT_TYPE_SUBVIEW + 53;
	public static final int EVENT_TYPE_SUBVIEW_RECONNECTING_CLOSE = EVENT_TYPE_SUBVIEW + 54;
	public static final int EVENT_TYPE_SUBVIEW_RECONNECTING_SHOW = EVENT_TYPE_SUBVIEW + 55;
	public static final int EVENT_TYPE_SUBVIEW_SCANBAR = EVENT_TYPE_SUBVIEW + 60;
	public static final int EVENT_TYPE_SUBVIEW_LOGOUT = EVENT_TYPE_SUBVIEW + 70;
	public static final int EVENT_TYPE_SUBVIEW_NFC = EVENT_TYPE_SUBVIEW + 80;
	public static final int EVENT_TYPE_SUBVIEW_TIMER_START = EVENT_TYPE_SUBVIEW + 95;
	public static final int EVENT_TYPE_SUBVIEW_TIMER_STOP = EVENT_TYPE_SUBVIEW + 96;

	/**
	 * Cell message codes are 1000, 1100 and 1101.
	 */
	public static final int MSG_CELL = 1000;
	public static final int MSG_CELL_ALBUM = 1100;
	public static final int MSG_CELL_ALBUM_BTN_ENABLE = 1101;

	/**
	 * These message codes cover each value from 0 to 5 exactly once, in the order folder size,
	 * clear cache, clear design, update version, developer switch, developer on. A new code must
	 * fall outside that range to stay distinct.
	 */
	public static final int MSG_CLEAR_CACHE = 1;
	public static final int MSG_UPDATE_VERSION = 3;
	public static final int MSG_DEVELOPER_SWITCH = 4;
	public static final int MSG_DEVELOPER_ON = 5;
	public static final int MSG_GET_FOLDER_SIZE = 0;
	public static final int MSG_CLEAR_DESIGN = 2;
}
