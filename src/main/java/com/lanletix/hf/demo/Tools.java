package com.lanletix.hf.demo;

/**
 * Hex conversions of the HF demo.
 */
public class Tools {

	/** The first size bytes as upper-case hex, e.g. {0x0A, (byte) 0xFF} gives "0AFF". */
	public static String Bytes2HexString(byte[] b, int size) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < size; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret.append(hex.toUpperCase());
		}
		return ret.toString();
	}

	/** "0aFF" gives {0x0A, (byte) 0xFF}; an odd last digit is dropped. */
	public static byte[] HexString2Bytes(String src) {
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}
}
