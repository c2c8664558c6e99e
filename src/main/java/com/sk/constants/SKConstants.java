/*
 * String constants for intent extra keys, broadcast actions, third-party login type names, a
 * client app id and server paths.
 */
package com.sk.constants;

public class SKConstants {

	public static final String EXTRA_LOGIN_INFO = "loginInfo";
	public static final String EXTRA_LOGIN_ERROR_MESSAGE = "login_error_message";

	public static final String THIRD_LOGIN_BROADCAST = "THIRD_LOGIN_BROADCAST";
	public static final String THIRD_LOGIN_AUTHORIZECODE = "THIRD_LOGIN_AUTHORIZEDCODE";
	/**
	 * A server-relative path with a leading slash, whereas RFIDDATA_CONFIG below has none.
	 */
	public static final String THIRD_LOGIN_SETUSER_URI = "/mobile/ddauth/setUserByMobile";

	public static final String EXTRA_IS_GATEWAY_RETURN = "isGatewayReturn";
	public static final String EXTRA_IS_SWITCH_SERVER = "EXTRA_IS_SWITCH_SERVER";
	public static final String EXTRA_IS_SWITCH_DESIGN = "isSwitchDesgin";

	/**
	 * Uppercase type names for the four kinds of third-party login.
	 */
	public static final String THIRD_LOGIN_WECHAT = "WECHAT";
	public static final String THIRD_LOGIN_EXWECHAT = "EXWECHAT";
	public static final String THIRD_LOGIN_DINGTALK = "DINGTALK";
	public static final String THIRD_LOGIN_YUNZHIJIA = "YUNZHIJIA";

	/**
	 * 钉钉appid
	 */
	public static final String DINGTALK_APPID = "YOUR_DINGTALK_APPID";

	/** 长连接断开/重新连接 广播 */
	public static final String RECONNECTED_BROADCAST ="reconnected_broadcast";
	/**
	 * Paired with RECONNECTED_BROADCAST above for the disconnect and reconnect notices.
	 */
	public static final String RECONNECTING_BROADCAST ="reconnecting_broadcast";

	/**
	 * 获得rfid数据的接口
	 */
	public static String GETRFIDDATA_URI = "/asset_select.jsp";

	/**
	 * 获得rfid信息的默认配置
	 */
	public static final String RFIDDATA_CONFIG= "rfid_config.jsp";
}
