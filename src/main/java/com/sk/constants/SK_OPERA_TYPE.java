/*
 * Integer operation codes for schema changes, data access, control setup, attachments, workflow,
 * messaging and device calls, plus a lookup that turns a code into a readable label. Values 0
 * through 43 are contiguous, and 61 stands alone. GetOperaDetailByType has cases for only some of
 * these codes and returns a catch-all label for the rest.
 */
package com.sk.constants;

public final class SK_OPERA_TYPE {	
	public static final int SK_OPERA_NULL = 0;
	public static final int SK_OPERA_FIELD_ADD = 1;
	public static final int SK_OPERA_TABLE_CREATE = 2;
	public static final int SK_OPERA_TABLE_DROP = 3;
	public static final int SK_OPERA_FIELD_ALTER = 4;
	public static final int SK_OPERA_FIELD_DROP = 5;

	/**
	 * Data operations 6 to 9 follow the schema ones 0 to 5. Update (9) has no case in
	 * GetOperaDetailByType, so its label is the unknown-operation text.
	 */
	public static final int SK_OPERA_INSERT = 6;
	public static final int SK_OPERA_DELETE = 7;
	public static final int SK_OPERA_SELECT = 8;
	public static final int SK_OPERA_UPDATE = 9;
	public static final int SK_OPERA_CLEAR_CONTROLS_DATA = 10;
	public static final int SK_OPERA_INIT_SN_DATA_CONTROLS = 11;
	public static final int SK_OPERA_INIT_COMBOBOX_CONTROLS = 12;
	public static final int SK_OPERA_SWITCH_CELLBU = 13;
	public static final int SK_OPERA_INIT_PAGELIST_CONTROLS = 14;
	public static final int SK_OPERA_UPLOAD_ATM = 15;
	public static final int SK_OPERA_DOWNLOAD_ATM = 16;
	public static final int SK_OPERA_REMOVE_ATM = 17;
	public static final int SK_OPERA_WF_SELECT = 18;
	public static final int SK_OPERA_ENABLE_CTRL = 19;
	public static final int SK_OPERA_DISABLE_CTRL = 20;
	public static final int SK_OPERA_TABLE_RENAME = 21;
	public static final int SK_OPERA_FIELD_RENAME = 22;
	public static final int SK_OPERA_CROSS_SELECT = 23;
	public static final int SK_OPERA_INIT_CROSSTAB = 24;
	public static final int SK_OPERA_FORMAT_SELECT = 25;
	public static final int SK_OPERA_CHART = 26;
	public static final int SK_OPERA_IMPORT_DATA = 27;
	public static final int SK_OPERA_EXPORT_DATA = 28;
	
	public static final int SK_OPERA_CLOSE_WIN = 29;
	public static final int SK_OPERA_PROC = 30;
	public static final int SK_OPERA_PRINT = 31;
	public static final int SK_OPERA_WFROLLBACK = 32;
	public static final int SK_OPERA_WFFIGHTBACK = 33;
	public static final int SK_OPERA_SEND_MESSAGE = 34;
	public static final int SK_OPERA_IMPORTMODULE = 35;
	public static final int SK_OPERA_DEVICE = 36;	//调用其它软硬件接口
	public static final int SK_OPERA_SET_CTRL_FOCUS = 37;	//设置控件焦点
	
	public static final int SK_OPERA_HIDE_CTRL = 38;	//隐藏控件
	public static final int SK_OPERA_SELECT_GROUP_COMBO = 39;	//分组下拉列表
	
	public static final int SK_OPERA_SET_MOVE_DATA = 40;	//移动控件值（用于员工树到部门树）
	public static final int SK_OPERA_BUILD_MAIL = 41;	//生成邮件内容
	
	public static final int SK_OPERA_NAVIGATE_DATA = 42;	//导航数据
	public static final int SK_OPERA_AUTO_STATISTICS = 43;	//统计数据
	
	/**
	 * 61 leaves 44 through 60 unused; the lookup below has a case for it.
	 */
	public static final int SK_OPERA_PROMOT_BOX = 61;	//提示框

	/***************** 根据操作Type 取内容 ***********************/
	public static String GetOperaDetailByType(int iType) {
		// Maps a code to its label with one switch and no state, and no input fails. Any code
		// without a case falls to default and yields the unknown-operation text; for example, 27
		// for import takes that path. Codes 1, 3 to 5, 9, 12, 14, 17, 18, 21, 22, 24, 27, 32 to 35
		// and 42 all end there.
		switch (iType) {
		case SK_OPERA_NULL:
			return "无操作";
		case SK_OPERA_DELETE:
			return "删除操作";
		case SK_OPERA_INSERT:
			return "插入操作";
		case SK_OPERA_SELECT:
			return "查询操作";
		case SK_OPERA_CLEAR_CONTROLS_DATA:
			return  "清除控件操作";
		// Falls through, so 11 and 13 both return the auto-number initialisation text.
		case SK_OPERA_INIT_SN_DATA_CONTROLS:	
		case SK_OPERA_SWITCH_CELLBU:
			return  "初始化自动编号操作";
		case SK_OPERA_DOWNLOAD_ATM:
			return "下载附件操作";
		case SK_OPERA_UPLOAD_ATM:
			return "附件上传操作";
		case SK_OPERA_ENABLE_CTRL:
			return "启用控件操作";
		case SK_OPERA_DISABLE_CTRL:
			return "禁用控件操作";
		case SK_OPERA_TABLE_CREATE:
			return "创建表操作";
		case SK_OPERA_CHART:
			return "图表操作";
		case SK_OPERA_CROSS_SELECT:
			return "交叉表查询操作";
		case SK_OPERA_FORMAT_SELECT:
			return "格式化选择操作";
		case SK_OPERA_EXPORT_DATA:
			return "数据导出操作";
		case SK_OPERA_CLOSE_WIN:
			return "关闭业务窗口操作";
		case SK_OPERA_PROC:
			return "存储过程操作";
		case SK_OPERA_DEVICE:
			return "函数操作";
		case SK_OPERA_SET_CTRL_FOCUS:
			return "设置焦点操作";	
		case SK_OPERA_HIDE_CTRL:
			return "隐藏控件操作";	
		case SK_OPERA_SELECT_GROUP_COMBO:
			return "初始化下拉列表操作";	
		case SK_OPERA_SET_MOVE_DATA:
			return "数据转移操作";	
		case SK_OPERA_BUILD_MAIL:
			return "创建邮件操作";
		case SK_OPERA_AUTO_STATISTICS:
			return "自动统计操作";
		case SK_OPERA_PROMOT_BOX:
			return "提示框操作";
		default:
			return "未知操作";
		}
	} 
	
}
