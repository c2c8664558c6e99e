package com.sk.util;

import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;

import java.io.UnsupportedEncodingException;

/**
 * Encodes and decodes text kept or carried encrypted: the password stored by ShareManager (with
 * the app's own key) and NFC tag contents (decoded with the key the caller gives).
 * Format: the UTF-8 bytes of the text, encrypted with SGRijndael.padEncrypt (16-byte blocks) under
 * the key MD5(key text) (SGMd5.getMD5ofStr16Byte), written as hex digits, two per byte, as
 * SKCfwPduProcessor.bytesToHexStr writes them.
 */
public class PasswordRijndael {

	/** The key of the password stored in the preferences (ShareManager.getPassWord). */
	private static final String PASSWORD_KEY = "selsaria.settings.password";

	private static final int BLOCK_SIZE = 16;

	/**
	 * The password encoded for storing (ShareManager.setPassWord), in the format decode reads; "" for
	 * an empty password, so that none is stored.
	 */
	public static String encode(String strPassword) {
		if (strPassword == null || strPassword.length() == 0) {
			return "";
		}
		byte[] plain;
		try {
			plain = strPassword.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		byte[] key = new SGMd5().getMD5ofStr16Byte(PASSWORD_KEY);
		byte[] encrypted = SGRijndael.padEncrypt(plain, 0, plain.length,
				SGRijndael.makeKey(key, BLOCK_SIZE), BLOCK_SIZE);
		StringBuilder hex = new StringBuilder(encrypted.length * 2);
		for (int i = 0; i < encrypted.length; i++) {
			hex.append(Character.forDigit((encrypted[i] >> 4) & 0xF, 16));
			hex.append(Character.forDigit(encrypted[i] & 0xF, 16));
		}
		return hex.toString();
	}

	/**
	 * The stored password in clear; "" when none is stored or it cannot be decoded.
	 */
	public static String decode(String strData) {
		return decode(PASSWORD_KEY, strData);
	}

	/**
	 * strData decoded with strKey; "" when strData is empty, is not hex, or does not decrypt under
	 * this key.
	 */
	public static String decode(String strKey, String strData) {
		if (strData == null || strData.length() == 0 || strData.length() % 2 != 0) {
			return "";
		}
		byte[] encrypted = new byte[strData.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			int hi = Character.digit(strData.charAt(2 * i), 16);
			int lo = Character.digit(strData.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return "";
			}
			encrypted[i] = (byte) ((hi << 4) | lo);
		}
		byte[] key = new SGMd5().getMD5ofStr16Byte(strKey);
		byte[] plain = SGRijndael.padDecrypt(encrypted, 0, encrypted.length,
				SGRijndael.makeKey(key, BLOCK_SIZE), BLOCK_SIZE);
		if (plain == null) {
			return "";
		}
		try {
			return new String(plain, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
