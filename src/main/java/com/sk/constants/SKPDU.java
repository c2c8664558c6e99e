/*
 * Holds hexadecimal message type codes for the client-server exchange, covering login,
 * authentication, SMS verification, logout, server configuration and cluster queries. The codes
 * are not declared in numeric order: 0x1017 and 0x1019 appear after the authentication pair. Every
 * code lies between SK_CFW_PDU_BASE and SK_CFW_PDU_END.
 */
package com.sk.constants;

public final class SKPDU {

	//定义一个通用的基类
	public static final int SK_CFW_PDU_BASE					= 0x1001;

	// login pdu 登录分两个过程 第一步检查是否允许登录 若允许进入第二步，否则提示相应错误
	public static final int SK_CFW_PDU_LOGIN_REQUEST		= 0x1015;		//允许登录请求.
	public static final int SK_CFW_PDU_LOGIN_RESPOND			= 0x1016;		//允许登录请求应答.

	// 认证PDU  第二步的值提交过来进行认证
	public static final int SK_CFW_PDU_AUTH_REQUEST		= 0x1018;		//认证请求.
	/**
	 * Logout, 0x1019, falls between the request 0x1018 and this result 0x101A, so the
	 * authentication pair is not consecutive.
	 */
	public static final int SK_CFW_PDU_AUTH_RESULT		= 0x101A;		//认证结果应答.
	
	/**
     * 业务不停直接发送一条PDU，登出
     */
    public static final int SK_CFW_PDU_LOGOUT           = 0x1019;     

	//在线用户请求。
	public static final int SK_CFW_PDU_ONLINEUSERLIST         = 0x1036;//在线用户列表
	
	//获取服务器配置。
	public static final int SK_CFW_PDU_GET_SERVER_CONFIG      = 0x1017;


	//域名返回分析。
	public static final int SK_CFW_PDU_RETURN_DOMAIN          = 0x102A;
	
	
	//短信二次认证PDU
	public static final int SK_CFW_PDU_SMS_AUTH_REQUEST     = 0x101B;     //给客户端下发短信二次认证信息
	
	public static final int SK_CFW_PDU_SMS_AUTH_RESULT    = 0x101C;     //客户端提交的验证码的VR_Code; 客户端返回数据都是用VR_Code，异常使用VR_Code表示


	/**
     * 集群信息PDU
     */
    public static final int SK_CFW_PDU_GET_CLUSTER_INFO = 0x1123;
    public static final int SK_CFW_PDU_GET_CLUSTER_INFO_RESPOND = 0x1124;
	
	
	/**
	 * Every code above lies strictly between SK_CFW_PDU_BASE at 0x1001 and this bound.
	 */
	public static final int SK_CFW_PDU_END				= 0x2000;		//声明为终点.
}
