/*
 * Style codes for edit controls: 0 for normal and 1 for barcode scanning.
 */
package com.sk.basectrl;

public class SKEditStyle {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_BARCODE_SCAN = 1;
}
