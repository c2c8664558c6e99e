/*
 * Integer codes 5 through 12 for UHF reader models; SWING_U at 6 is declared before C72 at 5, so
 * source order isn't value order.
 */
package com.sk.constants;

public class SK_UHFDEVICE_TYPE {
	
	//与条码扫描一致，进行处理（RFID）
	
	/*******************************UHF:超高频，860-960MHZ 相关 *******************/
	public static final int SK_UHF_SWING_U = 6;
	public static final int SK_UHF_C72 = 5;
	public static final int SK_UHF_HANDHELD = 7;
	public static final int SK_UHF_SEUIC = 8;
	public static final int SK_UHF_FUEN = 9;
	public static final int SK_UHF_PAX = 10;
	public static final int SK_UHF_AX6737 = 11;
	public static final int SK_UHF_HANDHELDPLUS = 12;
}
