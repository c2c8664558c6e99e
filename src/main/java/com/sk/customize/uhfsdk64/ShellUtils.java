package com.sk.customize.uhfsdk64;

/**
 * Device settings of the UHF module reached through a serial device.
 */
public class ShellUtils {

	/** The serial device of the UHF module (UHFClient opens it). */
	public static String dev_point = "/dev/ttyMT1";
}
