// Stand-in for com.rscja.utility.StringUtility of the Chainway (rscja) device SDK, which no
// registry serves: the SDK's log tag and its hex conversions.
package com.rscja.utility;

public class StringUtility {

	/** Prefix of the SDK's log tags. */
	public static final String TAG = "DeviceAPI_";

	/** "0aFF" gives {0x0A, (byte) 0xFF}; an odd last digit is dropped, null or "" gives an empty array. */
	public static byte[] hexString2Bytes(String s) {
		if (s == null) {
			return new byte[0];
		}
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** The first len chars, each taken as a byte, as upper-case hex. */
	public static String chars2HexString(char[] c, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < c.length; i++) {
			sb.append(String.format("%02X", c[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The first len bytes as upper-case hex, a space after each byte. */
	public static String bytes2HexString2(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < b.length; i++) {
			sb.append(String.format("%02X ", b[i] & 0xFF));
		}
		return sb.toString();
	}
}
