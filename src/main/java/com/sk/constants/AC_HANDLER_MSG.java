/*
 * Constants for handler messages and actions passed between business logic and the UI: three
 * dot-separated action strings, then int message codes grouped by module. IM uses 100-120, push
 * 200, the UHF reader 300-312, update checks 401-404, the menu 1000 and 1005, CS export failure
 * 2000 and fingerprint 2100-2102. General codes run from 0 to 38 and third-party login uses
 * 200-204. Values are not unique across groups, so a handler must know which group it is reading.
 */
package com.sk.constants;

/**
 * 业务逻辑里对应UI的消息枚举，对应界面请根据代码上下文注释自行查阅
 */
public final class AC_HANDLER_MSG {

	
	/**
	 * Action strings that name the target screen: login, main on phone, and main on pad.
	 */
	public static final String CK_IM_ACTION_MESSAGE_TO_LOGINACTIVITY="CK.IM.ACTION.MESSAGE.TO.LOGINACTIVITY";
	public static final String CK_IM_ACTION_MESSAGE_TO_MAINACTIVITY_PHONE="CK.IM.ACTION.MESSAGE.TO.MAINACTIVITY_PHONE";
	public static final String CK_IM_ACTION_MESSAGE_TO_MAINACTIVITY_PAD="CK.IM.ACTION.MESSAGE.TO.MAINACTIVITY_PAD";
	
	/**
	 * IM初始化
	 */
	public static final int CK_IM_INIT =100;
	/**
	 * Paired with CK_IM_INIT at 100.
	 */
	public static final int CK_IM_DESTORY =101;
	public static final int CK_UPDATE_IM_HEADVIEW =110;
    public static final int CK_REAL_PAY =120;
	
    
    /**
     * CK SDK配置 消息触发
     */
    public static final int CK_PUSH_INIT =200;
    


 	// 业务模块通用UIHANDLER消息

 	/**
 	 * 菜单HANDLER触发
 	 */
 	public static final int E_MSG_MUNE_MORE =1000;
 	
 	public static final int E_MSG_MUNE_INVALID_ADDRESS =1005;

 	
	/**
	 * UHF命令HANDLER触发
	 */
	public static final int UHF_INIT_DEVICE 	=300;
	/**
	 * The UHF codes run one apart from 300 to 312, ending with UHF_START_READEx.
	 */
	public static final int UHF_DESTROY_DEVICE 	=301;
	public static final int UHF_SHOW_HZSETACTIVITY= 302;
	public static final int UHF_READ_EPCACTIVITY= 303;
	public static final int UHF_START_READ		= 304;
	public static final int UHF_STOP_READ		= 305;
	public static final int UHF_CALL_OKALARM	= 306;
	public static final int UHF_EPC_DATAS		= 307;
	public static final int UHF_EPC_WRITE		= 308;
	public static final int UHF_EPC_READ_ONCE		= 309;
	public static final int UHF_EPC_GETDATA_FROMSERVER		= 310;
	public static final int UHF_BTN_READ		= 311;
	public static final int UHF_START_READEx		= 312;
	
	//指纹模块
	
	/**
	 * 指纹合并命令HANDLER触发
	 */
	public static final int CK_Finger_Merge =2100;
	/**
	 * The fingerprint codes continue from CK_Finger_Merge at 2100 through 2102.
	 */
	public static final int CK_Finger_PowerOn =2101;
	public static final int CK_Finger_PowerOf =2102;
	
	/**
	 * CS导出失败
	 */
	public static final int eCsExportFailed = 2000;	
		
	
	
	/**
	 * The general UI codes begin here at 0 and run consecutively to 18.
	 */
	public static final int eLoginFailed = 0;
	/** 进度条更新 */
	public static final int eCsDownloadProgress = 1;
	public static final int eCsExportProgress = 2;
	public static final int eProgressText = 3;

	public static final int eGirdRowClick = 4;
	public static final int eGlobalSink = 5;			// 全局监听器

	public static final int eGridPageClick = 6;
	public static final int eChangeScrollFlag = 7;
	public static final int eShowMenu = 8;			// 显示左面的菜单
	public static final int eHideMenu = 9;			// 隐藏左面的菜单
	public static final int eOpenMenu = 10;			// 打开左面菜单按钮
	public static final int eChangeThem = 11;		// 更改主题

	public static final int eLoginAuthResult = 12;	// 登录验证结果
	public static final int eOnNetError = 13;		// 网络错误
	public static final int eOnNetConnected = 14;	// 重新连接到服务器
	public static final int eOnHandleMutilLogOut = 15;		// 异地登录
	public static final int eLoginIncorrectPwd = 16;		// 登录密码错误

	public static final int eSerializeUis = 17;
	public static final int eSetMainPhotos = 18;
	
	/**
	 * Grid edit codes are not declared in value order: add new is 22, edit 21, confirm 23 and
	 * cancel 24.
	 */
	public static final int eGridDataAddNew = 22;
	public static final int eGridDataEdit = 21;
	public static final int eGridDataEditCancel = 24;
	public static final int eGridDataEditConfirm = 23;

	public static final int eGetUserOnlineStatus = 33;

	/** 登录成功 */
	public static final int eThirdLoginSuccess = 200;
	/** 登录失败 */
	public static final int eThirdLoginFail = 201;
	/**
	 * Together with the two login results above, this fills 200-204; 200 is also the value of
	 * CK_PUSH_INIT.
	 */
	public static final int eThirdLogin_DingTalk_AuthorizeCode = 202;
	public static final int eOnBadgeCountClear = 203;
	public static final int eOnPictureInvalid = 204;

	/** 隐私政策-同意 */
	public static final int eOnPrivacyConfirm = 37;
	/** 隐私政策-拒绝 */
	public static final int eOnPrivacyRefuse = 38;


	
	/**
	 * 以下是spell模块回调值
	 */
	
	public static final int eOnNetErrorDomainStopped = 30;
	/**
	 * Domain and connection states take 30-32; 33 is declared above and 34-36 below.
	 */
	public static final int eOnNetErrorReconnecting = 31;
	public static final int eLoadDomainReady = 32;

	public static final int eOnCheckUpdateFail = 401;
	public static final int eOnCheckUpdateSucces = 402;
	public static final int eOnCheckDownLoad = 403;
	public static final int eOnCheckUpdateEqual = 404;
	
	/**
	 * Resumes the 30s range after the update codes; 37 and 38 are the privacy codes declared
	 * earlier.
	 */
	public static final int eOnNetErrorKick= 34;//登录过期或被踢，需要跳转到登录界面
	public static final int eOnCodeVerError = 35;
	public static final int eOnCodeVerSuccess = 36;

}
