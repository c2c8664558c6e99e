/*
 * Integer constants for button styles, plus icon fit modes (0 to 4) and icon positions relative to
 * the label text (11 to 14) in PicShowStyle.
 */
package com.sk.ui.views.phone.skButton;

public class SKButtonType {
	public static int BUTTON_STYLE_ROUND = 0;
	public static int BUTTON_STYLE_SQUARE = 1;
	
	static class PicShowStyle {
		public static int NO_PIC = 0;
		public static int NO_FIT = 1; // 图片取上下或左右中短的长度
		public static int FIT_XY = 2; // 拉伸控件大小，宽高与控件一致
		public static int FIT_CENTER = 4;
		
        public static int LEFT_OF_TEXT = 11;
        public static int RIGHT_OF_TEXT = 12;
        public static int TOP_OF_TEXT = 13;
        public static int BOTTOM_OF_TEXT = 14;

	}
}
