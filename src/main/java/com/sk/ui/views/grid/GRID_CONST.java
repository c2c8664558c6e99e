/*
 * Gathers the grid's fixed numbers: the widths of the serial-number and auto-checkbox columns,
 * column total modes, the default row height, grid style indexes, button picture shapes and the
 * codes of the senior commands. Codes are unique only inside their own group. For example, 0 is
 * COLUMN_TOTAL_NULL, GRID_STYLE_NORMAL, BTNPICSTYLE_RIGHT_ANGLE_RECT and COLUMN_SN_CTRLID.
 */
package com.sk.ui.views.grid;

public final class GRID_CONST {

	// 主控件
	public static final int COLUMN_SN_WIDTH = 28;	// 序号列宽度
	public static final int COLUMN_AUTOCHECKBOX_WIDTH = 45;	// 自动复选框的列的宽度

	// 表格汇总方式
	// 空
	public static final int COLUMN_TOTAL_NULL = 0;	// 空
	// 求和
	public static final int COLUMN_TOTAL_SUM = 1;
	// 最大值
	public static final int COLUMN_TOTAL_MAX = 2;
	// 最小值
	public static final int COLUMN_TOTAL_MIN = 3;
	public static final int COLUMN_TOTAL_AVERAGE = 4;		// 求平均值

	public static final int GRID_DEFAULT_ROW_HEIGHT = 30;	// 用于表格行高度。

	// 序号列的ctrlid
	public static final int COLUMN_SN_CTRLID = 0;

	/**
	 * 表格的样式索引
	 */
	// 默认：能看命令，能翻页，能编辑
	public static final int GRID_STYLE_NORMAL = 0;
	// 只读
	public static final int GRID_STYLE_READONLY = 1;
	// 隐藏翻页控件
	public static final int GRID_STYLE_HIDEPAGE = 2;
	// 不能编辑
	public static final int GRID_STYLE_NOEDIT = 3;
	// 隐藏命令控件
	public static final int GRID_STYLE_HIDECMD = 4;
	// 隐藏命令控件，隐藏翻页控件
	public static final int GRID_STYLE_HIDECMDHIDEPAGE = 5;

	// 自动列随着表格宽度自动展开
	public static final int GRID_STYLE_NORMAL_EX = 6;

	public static final int GRID_STYLE_HIDEPAGE_EX = 7;

	// 按钮样式，BTNPICSTYLE
	public static final int BTNPICSTYLE_RIGHT_ANGLE_RECT = 0;
	public static final int BTNPICSTYLE_FILLET_RECT = 1;
	public static final int BTNPICSTYLE_ROUND = 2;

	// 高级功能命令的定义
	public static final int SENIOR_COMMAND_MODIFY    = 1001; //普通
	public static final int SENIOR_COMMAND_DELETE    = 1002; //删除
	public static final int SENIOR_COMMAND_ADD       = 1000;
	public static final int SENIOR_COMMAND_SUBMIT    = 1003; //确认
	public static final int SENIOR_COMMAND_IMPORT    = 1004;
	public static final int SENIOR_COMMAND_DETAIL    = 1005;
	public static final int SENIOR_COMMAND_EDIT      = 1006;
	public static final int SENIOR_COMMAND_ADVANCED  = 1007;
}
