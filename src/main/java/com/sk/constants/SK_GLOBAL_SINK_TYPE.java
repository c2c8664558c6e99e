/*
 * Integer event codes for global sink notifications, covering serialization, backend manager
 * results, UI loading and progress, navigation, sharing and login switching. Codes 1000 through
 * 1034 run without gaps, and 9999 and 2000 sit outside that run. Every value is distinct, so all
 * of them can be case labels in one switch.
 */
package com.sk.constants;

public final class SK_GLOBAL_SINK_TYPE {

	public static final int eSink_OnSerializeAddControl = 1000;
	public static final int eSink_onBEMgrDBOperaResult = 1001;
	public static final int eSink_onBEMgrStartNextEvent = 1002;
	public static final int eSink_onBEMgrDataNotify = 1003;// 用在表格中
	public static final int eSink_onBEMgrStartNextOpera = 1004;
	public static final int eSink_onBEMgrAtmCompelete = 1005;
	public static final int eSink_onBEMgrFocusCtrl = 1006;
	public static final int eSink_onBEMgrHideCtrl = 1007;
	public static final int eSink_onBEMgrShowSelectCellBU = 1008;
	public static final int eSink_OnSerializeEnd = 1009;
	public static final int eSink_onBEMgrCloseCellBU = 1010;

	public static final int eSink_setBEMgrWaitingStatus = 1011;

	public static final int eSink_onBEMgrValidateData = 1012;
	public static final int eSink_onBEMgrClearControlsData = 1013;

	/**
	 * Kept at 9999, clear of the 1000 to 1034 run, and declared between 1013 and 1014; the next
	 * sequential sink code is still 1035.
	 */
	public static final int autoSwitchCellBu = 9999;
	
	public static final int eSink_onBEMgrEnableControl = 1014;
	
	public static final int eSink_onDataReady = 1015;
	
	public static final int eSink_onErrorMessage = 1016;
	
	public static final int eSink_onNotifyUIStartLoading = 1017;
	public static final int eSink_onNotifyUIStopLoading = 1018;
	
	public static final int eSink_onProcessChanged = 1019;
	
	public static final int eSink_onBaiduGPSInfo = 1020;	//百度GPS坐标时间
	
	public static final int eSink_onCellEventEnd = 1021;	//cellbu 事件结束
	public static final int eSink_ImportData = 1022;	
	public static final int eSink_User_And_YXDept = 1023;
	public static final int eSink_onPostExportDataToWebService = 1024;
	public static final int eSink_onScollToTop = 1025;
	
	public static final int eSink_onBEMgrPrintCellbu = 1026;
	public static final int eSink_gotoNavigation = 1027;
	
	public static final int eSink_changeGridSelRow = 1028;//指定选中哪一行
	public static final int eSink_shareBusinessToWeiXin = 1029;//分享实体
	
	public static final int eSink_loginForSwitchDesign = 1030;//切换WORK模式
	 
	public static final int eSink_setBEMgrAtmProgressSink = 1031;//附件
	public static final int eSink_loginForSwitchServer = 1032;//切换服务号
	
	public static final int eSink_OnSerializeAddContinuousBKCells = 1033;//连续多个cellbk
	
	public static final int eSink_onBEMgrMsgNotify = 1034;//用在表格中
	
	/**
	 * Sits at 2000, outside the 1000 to 1034 run, so sequential codes added after 1034 can't
	 * collide with it until that run reaches 2000.
	 */
	public static final int eSink_UpdateText = 2000;

}
