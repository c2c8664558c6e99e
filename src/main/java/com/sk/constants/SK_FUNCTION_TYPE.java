/*
 * Integer function codes naming callable operations, from control access and data loading to
 * device, payment and dialog calls. Values are grouped in blocks of a thousand, so a code's range
 * shows its group: 1000s site info, 2000s control calls, 3000s backend calls, 4000s data loading,
 * 5000 formatting, 6000s organisation lookups, 7000s position, log and CK calls, 8000s scanners
 * and RFID devices, 9000s PDA and dialog calls. Every value is distinct, so all of them can be
 * case labels in one switch. Each field is a static final int, so Java inlines it into callers at
 * compile time, and a changed value needs those callers rebuilt.
 */
package com.sk.constants;

/**
 * Declared final so no subclass can add or shadow codes; every member is static, so no instance is
 * needed.
 */
public final class SK_FUNCTION_TYPE {
	/**
	 * Zero is the default of an unassigned int field, so an unset function code reads as this
	 * constant.
	 */
	public static final int e_Function_NULL = 0;
	
	public static final int e_Function_SysNotice = 1;//通知系统设置
	
	/**
	 * The 1000 block has only this entry; the next value in this file, 3000, opens the backend
	 * block, and the 2000 block is declared further down.
	 */
	public static final int e_Function_SetSKSrvCoreInfo = 1000;		//站点信息
	public static final int e_Function_BE_DownloadAtmToLocal = 3000;		//下载附件到本地
	public static final int e_Function_BE_RestartOperaQueue = 3001;		//重新开始执行操作
	public static final int e_Function_BE_AddSysEventParam = 3002;		//添加系统事件及参数			
	
	/**
	 * The 4000 block is not in value order: 4002 is declared near the end of the class, 4020 and
	 * 4021 come after 4030 and 4031, and 4024 comes before 4023. Scan the whole class before
	 * picking a new code in this range.
	 */
	public static final int e_Function_deal = 4000;		//处理
	public static final int e_Function_LoadComboData = 4001;//加载选择框数据
	public static final int e_Function_ModifyBindValue = 4003;//修改绑定值
	public static final int e_Function_ImageSourceChange = 4004;//图片来源变更
	public static final int e_Function_LoadAlbumFromBE = 4005;//从后台读取图集
	public static final int e_Function_LoadEditDataDeal = 4006;//加载录入数据
	public static final int e_Function_LoadStaticDataDeal = 4007;//加载静态框数据
	public static final int e_Function_LoadCheckBoxDataDeal = 4008;//加载选择框数据
	public static final int e_Function_DownloadAttachToLocal = 4022;//下载附件到本地
	public static final int e_Function_DownloadAttachToLocalEx = 4024;
	public static final int e_Function_ImageFromContentObjectByName = 4023;
	
	public static final int e_Function_GetChartMultiColumnSize = 4030;//图形数据取多列个数
	public static final int e_Function_GetChartMultiColumnInfoAtIndex = 4031;//图形数据按索引取多列信息
	
	public static final int e_Function_InitAtmFiles = 4020;//下载附件
	public static final int e_Function_LoadAttachmentDataDeal = 4021;//加载附件
	
	public static final int e_Function_FormatData = 5000;//格式化文件的操作
	
	public static final int e_Function_Org_GetTopDept = 6000;//取公司单位
	public static final int e_Function_Org_GetChildDeptEmployee = 6001;//取指定公司单位下的所有人员
	public static final int e_Function_Org_GetDeptEmployee = 6002;//取指定单位下的所有人员
	public static final int e_Function_Org_GetNoDeptEmployee = 6003;//取没有属于部门的人员
	public static final int e_Function_Org_GetPost = 6004;		//岗位
	public static final int e_Function_Org_OutUserYxDept = 6005;		//用户与部门
	
	/**
	 * 7000 through 7006 are contiguous; 7005 shares the ZK_Finger suffix with 8750 in the device
	 * block, but they are separate codes.
	 */
	public static final int e_Function_Get_Current_Position = 7000;//取当前位置
	public static final int e_Function_Write_Log = 7001;//写日志
	public static final int e_Function_CK_Pay = 7002;//统一支付
	public static final int e_Function_CK_Query = 7003;
	public static final int e_Function_CK_Cancel = 7004;
	public static final int e_Function_CK_ZK_Finger = 7005;
	public static final int e_Function_CK_Get_UUID = 7006;
	
	/**
	 * Control codes run without gaps from 2000 to 2036, then jump to 2100 through 2104. In that
	 * upper group 2103 is declared before 2101, so source order differs from value order.
	 */
	public static final int e_Function_Ctrl_GetType = 2000;//类型
	public static final int e_Function_Ctrl_SetComboxCtrlText = 2001;//下拉框赋值
	public static final int e_Function_Ctrl_GetHyperLinkText = 2002;//取Label文本
	public static final int e_Function_Ctrl_GetCtrlText = 2003;//取文本
	public static final int e_Function_Ctrl_SetCtrlText = 2004;//设置文本
	public static final int e_Function_Ctrl_EnumSubCtrl = 2005;//枚举子类
	public static final int e_Function_Ctrl_GetItemCount = 2006;//取子类 个数
	public static final int e_Function_Ctrl_GetItem = 2007;//取子类
	public static final int e_Function_Ctrl_GetDefValue = 2008;//取缺省值
	public static final int e_Function_Ctrl_GetFormatDataID = 2009;//取当前的内码
	public static final int e_Function_Ctrl_IsGetSelectAllData = 2010;//是否取全部数据
	public static final int e_Function_Ctrl_GetSubCtrlByType = 2011;//根据类型取子控件
	public static final int e_Function_Ctrl_SetSingleSelIndex = 2012;//选择指定位置
	public static final int e_Function_Ctrl_SetPerPageCount = 2013;//设置每页记录数
	public static final int e_Function_Ctrl_GetPerPageCount = 2014;//取每页记录数
	public static final int e_Function_Ctrl_SetCurrentPage = 2015;//设置当前页
	public static final int e_Function_Ctrl_GetCurrentPage = 2016;//取当前页数
	public static final int e_Function_Ctrl_GetRecordCount = 2017;//取记录总数
	public static final int e_Function_Ctrl_GetFatherID = 2018;//取父ID
	public static final int e_Function_Ctrl_GetFormatText = 2019;//取格式化文本
	public static final int e_Function_Ctrl_GetStringFormatType = 2020;//取字符串格式化类型
	public static final int e_Function_Ctrl_SetItem = 2021;//设置子项
	public static final int e_Function_Ctrl_ClearItem = 2022;//清空子项
	public static final int e_Function_Ctrl_SetGetAllData = 2023;//设置是否取全部数据
	public static final int e_Function_Ctrl_TransStringFormatText = 2024;//转换格式化数据
	public static final int e_Function_Ctrl_RemoveItem = 2025;//删除
	public static final int e_Function_Ctrl_StatisticsItemData = 2026;//统计子项数据
	public static final int e_Function_Ctrl_GetDataFormatType = 2027;//取格式化类型
	
	public static final int e_Function_Ctrl_GetAllDataToSKJ = 2028;//取全部数据
	public static final int e_Function_Ctrl_SetGridOrder = 2029;//设置排序
	public static final int e_Function_Ctrl_SetAllItemCheckedOrNot = 2030;//设置全部选中
	public static final int e_Function_Ctrl_SetOriText = 2031;//设置原始信息
	public static final int e_Function_Ctrl_GetIntelligenceBindExp = 2032;//智能数据绑定
	public static final int e_Function_Ctrl_GetAdvancedQueryBindExp = 2033;//高级数据查询绑定
	public static final int e_Function_Ctrl_GetConditionList = 2034;//返回条件列表
	public static final int e_Function_Ctrl_AddConditionFromBE = 2035;//从后台添加条件
	
	public static final int e_Function_Ctrl_GetChartPseudoCode = 2036;//取图表伪代码
	
	public static final int e_Function_Ctrl_GetIsVisiable = 2100;
	public static final int e_Function_Ctrl_GetEnable = 2103;

	public static final int e_Function_Ctrl_SetComboxSelectIndex = 2101;
	public static final int e_Function_Ctrl_SetGridComboxSelectIndex = 2102;
	public static final int e_Function_Ctrl_GetGridDataToSKJ = 2104;
	
	/**
	 * Belongs to the 4000 data block by value, although it is declared here among later blocks.
	 */
	public static final int e_Function_EditChangeDeal = 4002;
	
	/**
	 * 8000 and 8500 each stand alone; the RFID read codes take 8600 and 8601.
	 */
	public static final int e_Function_Start_Scanner = 8000;//启动扫描器
	public static final int e_Function_Start_NFC = 8500;//启动设备
	
	public static final int e_Function_Read_RFID = 8600;//读取RFID
	public static final int e_Function_Read_CLOURFID = 8601;//读取Clour RFID
	
	
	/**
	 * 8799 is above every EPCSense code, 8700 through 8709, and below the payment code 8800. The
	 * ZK_Finger code 8750 also falls inside 8700 to 8799.
	 */
	public static final int e_Function_EPCsense_Max = 8799;
	public static final int e_Function_EPCSense_Init = 8700;//初始化设备
	public static final int e_Function_EPCSense_Start = 8701;//开启扫描设备
	public static final int e_Function_EPCSense_Read = 8702;//读标签
	public static final int e_Function_EPCSense_Stop = 8703;//停止扫描设备
	public static final int e_Function_EPCSense_Exit = 8704;//退出扫描设备
	public static final int e_Function_EPCSense_Clear = 8705;//清除缓存信息
	public static final int e_Function_EPCSense_Write = 8706;//写标签
	public static final int e_Function_EPCSense_ReadOnce = 8707;//读标签
	public static final int e_Function_EPCsense_GetRFIDDataFromServer = 8708;//从服务器取RFID数据
	public static final int e_Function_EPCsense_AutoReadEx = 8709;//读标签
	
	
	public static final int e_Function_ZK_Finger = 8750;//存好指纹值
	
	
	public static final int e_Function_DO_REAL_PAY = 8800;//执行支付
	
	public static final int e_Function_SetActiveX_Cache = 8900;
	
	//PDA处理
	public static final int e_Function_Get_Distance = 9000;//取距离
	public static final int e_Function_Is_Android_PDA = 9001;//是否是 安卓的PDA
	public static final int e_Function_Register_Face_Image = 9002;//注册人脸图片
	public static final int e_Function_Find_Face_Image = 9003;//查找人脸图片
	public static final int e_Function_GetImageGPS = 9004;//取图片GPS信息
	public static final int e_Function_RegexValidate = 9005;//正则表达式验证
	/**
	 * 9006 and 9007 are unused between RegexValidate and ExecuteJS.
	 */
	public static final int e_Function_ExecuteJS = 9008;//执行JS
	
	/**
	 * Dialog and notification codes occupy 9100 through 9103.
	 */
	public static final int e_Function_MessageBox = 9100;//消息框
	public static final int e_Function_AskDeleteBox = 9101;//删除框
	public static final int e_Function_PreAskDeleteBox = 9102;//删除前框
	public static final int e_Function_NotifyRFIDData = 9103;//告知RFID数据来源
}
