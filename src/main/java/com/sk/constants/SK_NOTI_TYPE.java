/*
 * Notification kind codes 0 through 4; zero, an unset int field's default, selects eTypeText.
 */
package com.sk.constants;

public class SK_NOTI_TYPE {
	public static final int eTypeText = 0;
	public static final int eTypeCellbu = 1;
	public static final int eTypeWorkflow = 2;
	public static final int eTypeUrl = 3;
	public static final int eTypeCtrlMark = 4;
}
