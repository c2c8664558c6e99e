/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the PIN pad (PED) of PedManager and PedNative. It keeps the keys written into it (for
 * the life of the process) and uses them for real: PIN blocks (ISO 9564 formats 0, 1 and 3), MACs,
 * DES and AES, DUKPT, RSA, and PIN verification with the card in a contact slot. PINs are typed on
 * the keypad (Keypad): digits, enter, clear, cancel.
 *
 * Keys: type 1 TLK, 2 TMK, 3 TPK, 4 TAK, 5 TDK (DES keys of 8, 16 or 24 bytes, indexes 1 to 100),
 * 0x20 TAESK (AES). A TLK or TMK may be written in the clear (source type 0) or under a key of a
 * higher level (a TMK under the TLK); working keys only under a TMK. DUKPT groups 1 to 100, RSA
 * keys 1 to 10. Codes are PedException's (-301 no key, -302 index, -303 source level, -305 no PIN,
 * -306 cancelled, -307 too soon, -310 key type, -311 PIN length, -314 key length, -315 timeout,
 * -324 DUKPT counter overflow, -325 KCV mismatch, -345 KCV mode, -350 parameter).
 */
package pax.terminal;

import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.ST_AES_KEY_INFO;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_KEY_INFO_EX;
import com.pax.api.model.ST_KEY_VAR_INFO;
import com.pax.api.model.ST_RSA_KEY;
import com.pax.api.model.ST_SHOW_KEY_INFO;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Ped {

	static final int TLK = 1, TMK = 2, TPK = 3, TAK = 4, TDK = 5, TAESK = 0x20;
	static final int NO_KEY = -301, KEYIDX_ERR = -302, DERIVE_ERR = -303, NO_PIN_INPUT = -305,
			INPUT_CANCEL = -306, WAIT_INTERVAL = -307, KEY_TYPE_ERR = -310, EXPLEN_ERR = -311,
			KEY_LEN_ERR = -314, INPUT_TIMEOUT = -315, NO_ICC = -316, ICC_NO_INIT = -317,
			DUKPT_OVERFLOW = -324, KCV_CHECK_FAIL = -325, KCV_MODE_ERR = -345, PARAM_INVALID = -350;

	/** A stored key: its bytes and the day it was written. */
	private static final class Key {
		final byte[] value;
		final LocalDate written = LocalDate.now();

		Key(byte[] value) {
			this.value = value;
		}
	}

	private static final Map<String, Key> keys = new HashMap<>();
	private static final Map<Integer, byte[][]> dukpt = new HashMap<>();
	private static final Map<Integer, byte[]> rsaKeys = new HashMap<>();
	private static int tpkIntervalMs;
	private static long lastPinAt;
	private static volatile boolean cancelled;
	private static String pendingPin;
	private static int keyboardType;
	private static byte layoutMode;
	private static byte[] keyTag = new byte[0];
	private static byte functionKey;
	private static int[] control = new int[0];

	private Ped() {
	}

	// ---- the key store ----

	private static Key key(int type, int idx) {
		return keys.get(type + ":" + idx);
	}

	static byte[] keyValue(int type, int idx) {
		Key k = key(type, idx);
		return k == null ? null : k.value;
	}

	private static int level(int type) {
		switch (type) {
			case TLK: return 1;
			case TMK: return 2;
			case TPK: case TAK: case TDK: case TAESK: return 3;
			default: return 0;
		}
	}

	private static boolean desLength(int n) {
		return n == 8 || n == 16 || n == 24;
	}

	/** The check value of a key: the first 4 bytes of its encryption of zeros. */
	static byte[] kcv(byte[] key) throws GeneralSecurityException {
		byte[] zero = new byte[desLength(key.length) ? 8 : 16];
		return Arrays.copyOf(desLength(key.length) ? Crypto.des(key, zero, true) : Crypto.aes(key, zero, true), 4);
	}

	private static int checkKcv(byte[] kcvBuf, byte[] key) throws GeneralSecurityException {
		if (kcvBuf == null) {
			return 0;
		}
		ST_KCV_INFO k = new ST_KCV_INFO();
		k.serialFromBuffer(kcvBuf);
		if (k.iCheckMode == 0) {
			return 0;
		}
		if (k.iCheckMode != 1) {
			return KCV_MODE_ERR;
		}
		return Arrays.equals(Arrays.copyOf(k.aucCheckBuf, 4), kcv(key)) ? 0 : KCV_CHECK_FAIL;
	}

	/**
	 * Writes a key: plain when srcType is 0, else the value is decrypted (ECB) with the source key,
	 * XORed with var first when there is one.
	 */
	static int write(int srcType, int srcIdx, int dstType, int dstIdx, byte[] value, byte[] kcvBuf, byte[] var,
			boolean aes) throws GeneralSecurityException {
		if (level(dstType) == 0 || (aes != (dstType == TAESK))) {
			return KEY_TYPE_ERR;
		}
		if (dstIdx < 1 || dstIdx > (dstType == TLK ? 1 : 100)) {
			return KEYIDX_ERR;
		}
		if (aes ? value.length != 16 && value.length != 24 && value.length != 32 : !desLength(value.length)) {
			return KEY_LEN_ERR;
		}
		byte[] clear;
		if (srcType == 0) {
			if (level(dstType) > 2) {
				return DERIVE_ERR;
			}
			clear = value;
		} else {
			if (level(srcType) == 0 || level(srcType) >= level(dstType)) {
				return DERIVE_ERR;
			}
			byte[] src = keyValue(srcType, srcIdx);
			if (src == null) {
				return NO_KEY;
			}
			if (var != null) {
				src = Crypto.xor(src, var);
			}
			clear = Crypto.des(src, value, false);
		}
		int r = checkKcv(kcvBuf, clear);
		if (r != 0) {
			return r;
		}
		keys.put(dstType + ":" + dstIdx, new Key(clear));
		return 0;
	}

	public static synchronized int PedWriteKey(byte[] keyInfo, byte[] kcvInfo) throws GeneralSecurityException {
		if (keyInfo == null) {
			return PARAM_INVALID;
		}
		ST_KEY_INFO k = new ST_KEY_INFO();
		k.serialFromBuffer(keyInfo);
		if (!desLength(k.iDstKeyLen)) {
			return KEY_LEN_ERR;
		}
		return write(k.ucSrcKeyType, k.ucSrcKeyIdx, k.ucDstKeyType, k.ucDstKeyIdx,
				Arrays.copyOf(k.aucDstKeyValue, k.iDstKeyLen), kcvInfo, null, false);
	}

	public static synchronized int PedWriteKeyEx(byte[] keyInfo, byte[] kcvInfo, byte[] varInfo) throws GeneralSecurityException {
		if (keyInfo == null) {
			return PARAM_INVALID;
		}
		ST_KEY_INFO k = new ST_KEY_INFO();
		k.serialFromBuffer(keyInfo);
		if (!desLength(k.iDstKeyLen)) {
			return KEY_LEN_ERR;
		}
		byte[] var = null;
		if (varInfo != null) {
			ST_KEY_VAR_INFO v = new ST_KEY_VAR_INFO();
			v.serialFromBuffer(varInfo);
			if (v.iVarLen < 0 || v.iVarLen > v.aucVar.length) {
				return PARAM_INVALID;
			}
			var = v.iVarLen == 0 ? null : Arrays.copyOf(v.aucVar, v.iVarLen);
		}
		return write(k.ucSrcKeyType, k.ucSrcKeyIdx, k.ucDstKeyType, k.ucDstKeyIdx,
				Arrays.copyOf(k.aucDstKeyValue, k.iDstKeyLen), kcvInfo, var, false);
	}

	public static synchronized int PedWriteAesKey(byte[] keyInfo, byte[] kcvInfo) throws GeneralSecurityException {
		if (keyInfo == null) {
			return PARAM_INVALID;
		}
		ST_AES_KEY_INFO k = new ST_AES_KEY_INFO();
		k.serialFromBuffer(keyInfo);
		if (k.iDstKeyLen != 16 && k.iDstKeyLen != 24 && k.iDstKeyLen != 32) {
			return KEY_LEN_ERR;
		}
		return write(k.ucSrcKeyType, k.ucSrcKeyIdx, k.ucDstKeyType, k.ucDstKeyIdx,
				Arrays.copyOf(k.aucDstKeyValue, k.iDstKeyLen), kcvInfo, null, true);
	}

	/** ucAlg 0 DES keys, 1 AES keys; SM4 keys are not stood in (-310). */
	public static synchronized int PedWriteKeyMultAlg(byte[] keyInfo, byte[] kcvInfo) throws GeneralSecurityException {
		if (keyInfo == null) {
			return PARAM_INVALID;
		}
		ST_KEY_INFO_EX k = new ST_KEY_INFO_EX();
		k.serialFromBuffer(keyInfo);
		if (k.ucAlg != 0 && k.ucAlg != 1) {
			return KEY_TYPE_ERR;
		}
		if (k.iDstKeyLen <= 0 || k.iDstKeyLen > k.aucDstKeyValue.length) {
			return KEY_LEN_ERR;
		}
		return write(k.ucSrcKeyType, k.ucSrcKeyIdx, k.ucDstKeyType, k.ucDstKeyIdx,
				Arrays.copyOf(k.aucDstKeyValue, k.iDstKeyLen), kcvInfo, null, k.ucAlg == 1);
	}

	/** A key of the same type derived from another by XOR with var. */
	public static synchronized int PedWriteKeyVar(byte type, byte srcIdx, byte dstIdx, byte[] var, byte[] kcvInfo)
			throws GeneralSecurityException {
		if (level(type) < 3 || type == TAESK) {
			return KEY_TYPE_ERR;
		}
		if (dstIdx < 1 || dstIdx > 100) {
			return KEYIDX_ERR;
		}
		byte[] src = keyValue(type, srcIdx);
		if (src == null) {
			return NO_KEY;
		}
		if (var == null || var.length == 0) {
			return PARAM_INVALID;
		}
		byte[] k = Crypto.xor(src, var);
		int r = checkKcv(kcvInfo, k);
		if (r != 0) {
			return r;
		}
		keys.put(type + ":" + dstIdx, new Key(k));
		return 0;
	}

	/** The key's check value into aucCheckBuf[0..3] (mode 1). */
	public static synchronized int PedGetKcv(byte type, byte idx, byte[] kcvInfo) throws GeneralSecurityException {
		if (level(type) == 0) {
			return KEY_TYPE_ERR;
		}
		byte[] k = keyValue(type, idx);
		if (k == null) {
			return NO_KEY;
		}
		ST_KCV_INFO info = new ST_KCV_INFO();
		info.serialFromBuffer(kcvInfo);
		if (info.iCheckMode != 0 && info.iCheckMode != 1) {
			return KCV_MODE_ERR;
		}
		info.iCheckMode = 1;
		System.arraycopy(kcv(k), 0, info.aucCheckBuf, 0, 4);
		byte[] b = info.serialToBuffer();
		System.arraycopy(b, 0, kcvInfo, 0, Math.min(b.length, kcvInfo.length));
		return 0;
	}

	public static synchronized int PedQueryKeyInfo(byte type, byte idx, byte[] out) throws GeneralSecurityException {
		if (out == null) {
			return PARAM_INVALID;
		}
		ST_SHOW_KEY_INFO s = new ST_SHOW_KEY_INFO();
		s.ucKeyType = type;
		s.ucKeyIdx = idx;
		byte[] k = keyValue(type, idx);
		if (k != null) {
			s.ucExist = 1;
			s.ucKeyLen = (byte) k.length;
			s.aucKcv = kcv(k);
		}
		System.arraycopy(s.serialToBuffer(), 0, out, 0, out.length);
		return 0;
	}

	public static synchronized int PedEraseKey(byte type, byte idx) {
		if (type == 7) {
			return dukpt.remove((int) idx) == null ? NO_KEY : 0;
		}
		return keys.remove(type + ":" + idx) == null ? NO_KEY : 0;
	}

	public static synchronized int PedErase() {
		keys.clear();
		dukpt.clear();
		rsaKeys.clear();
		return 0;
	}

	/** Erases all keys of one type (0: all keys). */
	public static synchronized int PedEraseKeysEx(byte type) {
		if (type == 0) {
			return PedErase();
		}
		keys.keySet().removeIf(k -> k.startsWith(type + ":"));
		return 0;
	}

	public static int PedGetVer(byte[] out) {
		Terminal.putString(out, Terminal.info("ped.version", ""));
		return 0;
	}

	public static synchronized int PedSetIntervaltime(int tpkMs, int takMs) {
		if (tpkMs < 0 || takMs < 0) {
			return PARAM_INVALID;
		}
		tpkIntervalMs = tpkMs;
		return 0;
	}

	public static synchronized int PedSetKeyTag(byte[] tag) {
		keyTag = tag == null ? new byte[0] : tag.clone();
		return 0;
	}

	public static synchronized int PedSetFunctionKey(byte key) {
		functionKey = key;
		return 0;
	}

	public static synchronized int PedControl(int[] data, int count) {
		if (data == null || count < 0 || count > data.length) {
			return PARAM_INVALID;
		}
		control = Arrays.copyOf(data, count);
		return 0;
	}

	/** The salt of the TMK at keyIdx (the first 16 bytes of the SHA-256 of its check value) and the day it was written. */
	public static synchronized int PedGetSaltAttr(int keyIdx, byte[] saltId, int[] saltLen, byte[] date)
			throws GeneralSecurityException {
		Key k = key(TMK, keyIdx);
		if (k == null) {
			return NO_KEY;
		}
		byte[] salt = Arrays.copyOf(Crypto.digest("SHA-256", kcv(k.value)), 16);
		System.arraycopy(salt, 0, saltId, 0, salt.length);
		saltLen[0] = salt.length;
		ByteBuffer.wrap(date).order(ByteOrder.LITTLE_ENDIAN).putShort((short) k.written.getYear())
				.put((byte) k.written.getMonthValue()).put((byte) k.written.getDayOfMonth());
		return 0;
	}

	// ---- PIN entry ----

	/** Lengths allowed by a list like "0,4,5,6". null when the list is not valid. */
	private static List<Integer> lengths(byte[] expLen) {
		String s = Terminal.cString(expLen);
		List<Integer> out = new ArrayList<>();
		try {
			for (String p : s.split(",")) {
				int n = Integer.parseInt(p.trim());
				if (n < 0 || n > 12 || (n > 0 && n < 4)) {
					return null;
				}
				out.add(n);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return out;
	}

	/** Reads a PIN from the keypad; the PIN, or a negative code as text. */
	private static Object readPin(byte[] expLen, long timeoutMs) throws InterruptedException {
		List<Integer> allowed = lengths(expLen);
		if (allowed == null || allowed.isEmpty()) {
			return EXPLEN_ERR;
		}
		if (tpkIntervalMs > 0 && System.currentTimeMillis() - lastPinAt < tpkIntervalMs) {
			return WAIT_INTERVAL;
		}
		cancelled = false;
		StringBuilder pin = new StringBuilder();
		long end = System.currentTimeMillis() + Math.max(timeoutMs, 1);
		while (true) {
			if (cancelled) {
				return INPUT_CANCEL;
			}
			int k = Keypad.waitKey(Math.max(1, end - System.currentTimeMillis()));
			if (cancelled) {
				return INPUT_CANCEL;
			}
			if (k < 0) {
				return INPUT_TIMEOUT;
			}
			if (k == Keypad.CANCEL) {
				return INPUT_CANCEL;
			}
			if (k == Keypad.CLEAR) {
				pin.setLength(0);
			} else if (k == Keypad.ENTER) {
				if (allowed.contains(pin.length())) {
					lastPinAt = System.currentTimeMillis();
					return pin.length() == 0 ? (Object) NO_PIN_INPUT : pin.toString();
				}
			} else if (k >= '0' && k <= '9' && pin.length() < 12) {
				pin.append((char) k);
			}
		}
	}

	/** The ISO 9564 PIN block (format 0, 1, 2 or 3) before encryption. */
	static byte[] pinBlock(String pin, int format, byte[] pan) {
		byte[] field = new byte[8];
		StringBuilder h = new StringBuilder();
		h.append(format).append(Integer.toHexString(pin.length()).toUpperCase()).append(pin);
		byte[] fill = new byte[8];
		SystemDevice.random(fill);
		int i = 0;
		while (h.length() < 16) {
			int nib = format == 0 || format == 2 ? 0xF : format == 3 ? 10 + (fill[i % 8] & 0xff) % 6 : (fill[i % 8] & 0x0f);
			h.append(Integer.toHexString(nib).toUpperCase());
			i++;
		}
		field = Terminal.hex(h.toString());
		if (format == 0 || format == 3) {
			field = Crypto.xor(field, panField(pan));
		}
		return field;
	}

	/** The PAN field: 0000 and the 12 rightmost PAN digits without the check digit, from ASCII digits in pan. */
	private static byte[] panField(byte[] pan) {
		String s = pan == null ? "" : Terminal.cString(pan).replaceAll("[^0-9]", "");
		if (s.length() > 12) {
			s = s.length() == 16 && s.startsWith("0000") ? s.substring(4) : s.substring(s.length() - 13, s.length() - 1);
		}
		while (s.length() < 12) {
			s = "0" + s;
		}
		return Terminal.hex("0000" + s);
	}

	private static int format(byte mode) {
		switch (mode) {
			case 0x00: return 0;
			case 0x01: return 1;
			case 0x03: return 3;
			default: return -1;
		}
	}

	/** PIN typed now, block (mode 0x00 ISO format 0 with the PAN digits of data, 0x01 format 1, 0x03 format 3) under TPK keyIdx. */
	public static int PedGetPinBlock(byte keyIdx, byte[] expLen, byte[] data, byte[] out, byte mode, int timeoutMs)
			throws GeneralSecurityException, InterruptedException {
		byte[] tpk;
		synchronized (Ped.class) {
			tpk = keyValue(TPK, keyIdx);
		}
		if (tpk == null) {
			return NO_KEY;
		}
		return pinBlockUnder(tpk, expLen, data, out, mode, timeoutMs);
	}

	/** A PIN typed now, its block encrypted under key. */
	static int pinBlockUnder(byte[] key, byte[] expLen, byte[] data, byte[] out, byte mode, int timeoutMs)
			throws GeneralSecurityException, InterruptedException {
		if (format(mode) < 0) {
			return PARAM_INVALID;
		}
		Object pin = readPin(expLen, timeoutMs);
		if (pin instanceof Integer) {
			return (Integer) pin;
		}
		System.arraycopy(Crypto.des(key, pinBlock((String) pin, format(mode), data), true), 0, out, 0, 8);
		return 0;
	}

	/** Takes a PIN now for a later PedPinEnd* call. */
	public static int PedInputPin(byte[] expLen, long timeoutMs, byte mode) throws InterruptedException {
		Object pin = readPin(expLen, timeoutMs);
		if (pin instanceof Integer) {
			return (Integer) pin;
		}
		synchronized (Ped.class) {
			pendingPin = (String) pin;
		}
		return 0;
	}

	private static synchronized String takePin() {
		String p = pendingPin;
		pendingPin = null;
		return p;
	}

	public static int PedPinEndGetPinBlock(byte keyIdx, byte[] pan, byte[] out, byte mode) throws GeneralSecurityException {
		byte[] tpk = keyValue(TPK, keyIdx);
		if (tpk == null) {
			return NO_KEY;
		}
		if (format(mode) < 0) {
			return PARAM_INVALID;
		}
		String pin = takePin();
		if (pin == null) {
			return NO_PIN_INPUT;
		}
		System.arraycopy(Crypto.des(tpk, pinBlock(pin, format(mode), pan), true), 0, out, 0, 8);
		return 0;
	}

	/** Cancels a PIN entry in progress. */
	public static int cancelPedInput() {
		cancelled = true;
		synchronized (Keypad.class) {
			Keypad.class.notifyAll();
		}
		return 0;
	}

	/** A key for the PIN entry from a custom (on-screen) keyboard. */
	public static int CustomPedInputKey(int key) {
		Keypad.press(key);
		return 0;
	}

	// ---- PIN verification by the card ----

	private static int verify(byte slot, String pin, byte[] rsaPinKey, byte[] resp) throws GeneralSecurityException {
		byte[] block = pinBlock(pin, 2, null);
		byte[] apdu;
		if (rsaPinKey == null) {
			apdu = Crypto.concat(Terminal.hex("0020008008"), block);
		} else {
			RSA_PINKEY k = new RSA_PINKEY();
			k.serialFromBuffer(rsaPinKey);
			if (k.modlen <= 0 || k.modlen > k.mod.length || k.iccrandomlen != 8) {
				return PARAM_INVALID;
			}
			byte[] plain = new byte[k.modlen];
			SystemDevice.random(plain);
			plain[0] = 0x7F;
			System.arraycopy(block, 0, plain, 1, 8);
			System.arraycopy(k.iccrandom, 0, plain, 9, 8);
			BigInteger n = new BigInteger(1, Arrays.copyOf(k.mod, k.modlen));
			BigInteger m = new BigInteger(1, plain).mod(n);
			byte[] enc = Crypto.fixed(m.modPow(new BigInteger(1, k.exp), n), k.modlen);
			apdu = Crypto.concat(new byte[] { 0x00, 0x20, 0x00, (byte) 0x88, (byte) k.modlen }, enc);
		}
		byte[] answer = Icc.transmit(slot, apdu);
		if (answer == null) {
			return ICC_NO_INIT;
		}
		resp[0] = answer[answer.length - 2];
		resp[1] = answer[answer.length - 1];
		return 0;
	}

	/** PIN typed now, sent in the clear to the card in slot (VERIFY); the card's status bytes in resp. */
	public static int PedVerifyPlainPin(byte slot, byte[] expLen, byte[] resp, byte mode, int timeoutMs)
			throws GeneralSecurityException, InterruptedException {
		if (Icc.IccDetect(slot) != 0) {
			return NO_ICC;
		}
		Object pin = readPin(expLen, timeoutMs);
		if (pin instanceof Integer) {
			return (Integer) pin;
		}
		return verify(slot, (String) pin, null, resp);
	}

	/** As PedVerifyPlainPin, the PIN enciphered with the card's public key (EMV offline enciphered PIN). */
	public static int PedVerifyCipherPin(byte slot, byte[] expLen, byte[] rsaPinKey, byte[] resp, byte mode, int timeoutMs)
			throws GeneralSecurityException, InterruptedException {
		if (Icc.IccDetect(slot) != 0) {
			return NO_ICC;
		}
		Object pin = readPin(expLen, timeoutMs);
		if (pin instanceof Integer) {
			return (Integer) pin;
		}
		return verify(slot, (String) pin, rsaPinKey, resp);
	}

	public static int PedPinEndVerifyPlainPin(byte slot, byte[] resp, byte mode) throws GeneralSecurityException {
		String pin = takePin();
		return pin == null ? NO_PIN_INPUT : verify(slot, pin, null, resp);
	}

	public static int PedPinEndVerifyCipherPin(byte slot, byte[] rsaPinKey, byte[] resp, byte mode) throws GeneralSecurityException {
		String pin = takePin();
		return pin == null ? NO_PIN_INPUT : verify(slot, pin, rsaPinKey, resp);
	}

	// ---- MAC and data ----

	/** 0x00: the blocks XORed, then encrypted; 0x01: ANSI X9.9 (CBC); 0x02: ANSI X9.19 (retail MAC). Zero padding. */
	static byte[] mac(byte[] key, byte[] data, int mode) throws GeneralSecurityException {
		byte[] d = Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
		byte[] r = new byte[8];
		switch (mode) {
			case 0x00:
				for (int i = 0; i < d.length; i += 8) {
					r = Crypto.xor(r, Arrays.copyOfRange(d, i, i + 8));
				}
				return Crypto.des(key, r, true);
			case 0x01:
				for (int i = 0; i < d.length; i += 8) {
					r = Crypto.des(key, Crypto.xor(r, Arrays.copyOfRange(d, i, i + 8)), true);
				}
				return r;
			case 0x02:
				byte[] left = Arrays.copyOf(key, 8);
				for (int i = 0; i < d.length - 8; i += 8) {
					r = Crypto.des(left, Crypto.xor(r, Arrays.copyOfRange(d, i, i + 8)), true);
				}
				return Crypto.des(key, Crypto.xor(r, Arrays.copyOfRange(d, d.length - 8, d.length)), true);
			default:
				return null;
		}
	}

	public static synchronized int PedGetMac(byte keyIdx, byte[] data, int len, byte[] out, byte mode) throws GeneralSecurityException {
		byte[] tak = keyValue(TAK, keyIdx);
		if (tak == null) {
			return NO_KEY;
		}
		if (len < 0 || len > data.length) {
			return PARAM_INVALID;
		}
		byte[] m = mac(tak, Arrays.copyOf(data, len), mode);
		if (m == null) {
			return PARAM_INVALID;
		}
		System.arraycopy(m, 0, out, 0, 8);
		return 0;
	}

	/** mode 0 ECB decrypt, 1 ECB encrypt, 2 CBC decrypt, 3 CBC encrypt (zero IV) with TDK keyIdx. */
	public static synchronized int PedCalcDES(byte keyIdx, byte[] in, int len, byte[] out, byte mode) throws GeneralSecurityException {
		byte[] tdk = keyValue(TDK, keyIdx);
		if (tdk == null) {
			return NO_KEY;
		}
		if (len <= 0 || len % 8 != 0 || mode < 0 || mode > 3) {
			return PARAM_INVALID;
		}
		byte[] d = Arrays.copyOf(in, len);
		byte[] r = mode < 2 ? Crypto.des(tdk, d, mode == 1) : Crypto.desCbc(tdk, new byte[8], d, mode == 3);
		System.arraycopy(r, 0, out, 0, len);
		return 0;
	}

	/** AES with TAESK keyIdx: mode 0 ECB decrypt, 1 ECB encrypt, 2 CBC decrypt, 3 CBC encrypt. */
	public static synchronized int PedCalcAes(byte keyIdx, byte[] iv, byte[] in, byte[] out, byte mode) throws GeneralSecurityException {
		byte[] k = keyValue(TAESK, keyIdx);
		if (k == null) {
			return NO_KEY;
		}
		if (in.length == 0 || in.length % 16 != 0 || mode < 0 || mode > 3 || (mode >= 2 && (iv == null || iv.length != 16))) {
			return PARAM_INVALID;
		}
		byte[] r = mode < 2 ? Crypto.aes(k, in, mode == 1) : Crypto.aesCbc(k, iv, in, mode == 3);
		System.arraycopy(r, 0, out, 0, r.length);
		return 0;
	}

	/** HMAC with TDK keyIdx: mode 0 SHA-1, 1 SHA-256. */
	public static synchronized int PedCalcHMAC(int keyIdx, byte[] data, int len, int mode, byte[] out, int[] outLen)
			throws GeneralSecurityException {
		byte[] k = keyValue(TDK, keyIdx);
		if (k == null) {
			return NO_KEY;
		}
		if (mode != 0 && mode != 1) {
			return PARAM_INVALID;
		}
		Mac m = Mac.getInstance(mode == 0 ? "HmacSHA1" : "HmacSHA256");
		m.init(new SecretKeySpec(k, m.getAlgorithm()));
		byte[] h = m.doFinal(Arrays.copyOf(data, len));
		System.arraycopy(h, 0, out, 0, h.length);
		outLen[0] = h.length;
		return 0;
	}

	// ---- DUKPT ----

	/** The initial key of a group (plain when srcIdx is 0, else under TMK srcIdx) and its KSN. */
	public static synchronized int PedWriteTIK(byte group, byte srcIdx, byte keyLen, byte[] value, byte[] ksn, byte[] kcvInfo)
			throws GeneralSecurityException {
		if (group < 1 || group > 100) {
			return KEYIDX_ERR;
		}
		if (keyLen != 16 || value == null || value.length < 16) {
			return KEY_LEN_ERR;
		}
		if (ksn == null || ksn.length < 10) {
			return PARAM_INVALID;
		}
		byte[] ipek = Arrays.copyOf(value, 16);
		if (srcIdx != 0) {
			byte[] tmk = keyValue(TMK, srcIdx);
			if (tmk == null) {
				return NO_KEY;
			}
			ipek = Crypto.des(tmk, ipek, false);
		}
		int r = checkKcv(kcvInfo, ipek);
		if (r != 0) {
			return r;
		}
		dukpt.put((int) group, new byte[][] { ipek, Arrays.copyOf(ksn, 10) });
		return 0;
	}

	public static synchronized int PedGetDukptKSN(byte group, byte[] out) {
		byte[][] g = dukpt.get((int) group);
		if (g == null) {
			return NO_KEY;
		}
		System.arraycopy(g[1], 0, out, 0, 10);
		return 0;
	}

	public static synchronized int PedDukptIncreaseKsn(byte group) {
		byte[][] g = dukpt.get((int) group);
		if (g == null) {
			return NO_KEY;
		}
		int c = Dukpt.counter(g[1]);
		if (c >= Dukpt.MAX_COUNTER) {
			return DUKPT_OVERFLOW;
		}
		Dukpt.setCounter(g[1], c + 1);
		return 0;
	}

	/** The group's current key and KSN, or null. */
	private static synchronized byte[][] current(int group) throws GeneralSecurityException {
		byte[][] g = dukpt.get(group);
		return g == null ? null : new byte[][] { Dukpt.currentKey(g[0], g[1]), g[1].clone() };
	}

	public static int PedGetPinDukpt(byte group, byte[] expLen, byte[] data, byte[] ksnOut, byte[] out, byte mode, int timeoutMs)
			throws GeneralSecurityException, InterruptedException {
		byte[][] cur = current(group);
		if (cur == null) {
			return NO_KEY;
		}
		if (format(mode) < 0) {
			return PARAM_INVALID;
		}
		Object pin = readPin(expLen, timeoutMs);
		if (pin instanceof Integer) {
			return (Integer) pin;
		}
		byte[] key = Crypto.xor(cur[0], Dukpt.PIN_VARIANT);
		System.arraycopy(Crypto.des(key, pinBlock((String) pin, format(mode), data), true), 0, out, 0, 8);
		System.arraycopy(cur[1], 0, ksnOut, 0, 10);
		return 0;
	}

	public static int PedPinEndGetPinDukpt(byte group, byte[] pan, byte[] ksnOut, byte[] out, byte mode) throws GeneralSecurityException {
		byte[][] cur = current(group);
		if (cur == null) {
			return NO_KEY;
		}
		if (format(mode) < 0) {
			return PARAM_INVALID;
		}
		String pin = takePin();
		if (pin == null) {
			return NO_PIN_INPUT;
		}
		byte[] key = Crypto.xor(cur[0], Dukpt.PIN_VARIANT);
		System.arraycopy(Crypto.des(key, pinBlock(pin, format(mode), pan), true), 0, out, 0, 8);
		System.arraycopy(cur[1], 0, ksnOut, 0, 10);
		return 0;
	}

	/** A MAC (modes of PedGetMac) with the MAC key of the group's current KSN. */
	public static int PedGetMacDukpt(byte group, byte[] data, short len, byte[] out, byte[] ksnOut, byte mode)
			throws GeneralSecurityException {
		byte[][] cur = current(group);
		if (cur == null) {
			return NO_KEY;
		}
		if (len < 0 || len > data.length) {
			return PARAM_INVALID;
		}
		byte[] m = mac(Crypto.xor(cur[0], Dukpt.MAC_VARIANT), Arrays.copyOf(data, len), mode);
		if (m == null || out.length < 8) {
			return PARAM_INVALID;
		}
		System.arraycopy(m, 0, out, 0, 8);
		System.arraycopy(cur[1], 0, ksnOut, 0, 10);
		return 0;
	}

	/**
	 * Data with a key of the group's current KSN: keyVar 0 the data request key, 1 the data
	 * response key; mode 0 ECB decrypt, 1 ECB encrypt, 2 CBC decrypt, 3 CBC encrypt (IV iv, zero
	 * when null).
	 */
	public static int PedDukptDes(byte group, byte keyVar, byte[] iv, short len, byte[] in, byte[] out, byte[] ksnOut, byte mode)
			throws GeneralSecurityException {
		byte[][] cur = current(group);
		if (cur == null) {
			return NO_KEY;
		}
		if (len <= 0 || len % 8 != 0 || len > in.length || mode < 0 || mode > 3 || (keyVar != 0 && keyVar != 1)) {
			return PARAM_INVALID;
		}
		byte[] key = Dukpt.dataKey(cur[0], keyVar == 0 ? Dukpt.DATA_VARIANT : Dukpt.DATA_RESPONSE_VARIANT);
		byte[] d = Arrays.copyOf(in, len);
		byte[] v = iv == null ? new byte[8] : Arrays.copyOf(iv, 8);
		byte[] r = mode < 2 ? Crypto.des(key, d, mode == 1) : Crypto.desCbc(key, v, d, mode == 3);
		System.arraycopy(r, 0, out, 0, len);
		System.arraycopy(cur[1], 0, ksnOut, 0, 10);
		return 0;
	}

	public static int PedDukptDataCalc(byte group, byte keyVar, byte[] iv, short len, byte[] in, byte[] out, byte[] ksnOut, byte mode)
			throws GeneralSecurityException {
		return PedDukptDes(group, keyVar, iv, len, in, out, ksnOut, mode);
	}

	// ---- RSA ----

	public static synchronized int PedWriteRsaKey(byte idx, byte[] key) {
		if (idx < 1 || idx > 10) {
			return KEYIDX_ERR;
		}
		ST_RSA_KEY k = new ST_RSA_KEY();
		k.serialFromBuffer(key);
		if (k.iModulusLen < 512 || k.iModulusLen > 4096 || k.iModulusLen % 8 != 0) {
			return KEY_LEN_ERR;
		}
		rsaKeys.put((int) idx, key.clone());
		return 0;
	}

	static synchronized void storeRsa(int idx, byte[] key) {
		rsaKeys.put(idx, key.clone());
	}

	public static synchronized int PedReadRsaKey(byte idx, byte[] out) {
		byte[] k = rsaKeys.get((int) idx);
		if (k == null) {
			return NO_KEY;
		}
		System.arraycopy(k, 0, out, 0, Math.min(k.length, out.length));
		return 0;
	}

	/** in^exponent mod modulus with RSA key idx (in as long as the modulus), and the key's information. */
	public static synchronized int PedRsaRecover(byte idx, byte[] in, byte[] out, byte[] keyInfo) {
		byte[] b = rsaKeys.get((int) idx);
		if (b == null) {
			return NO_KEY;
		}
		ST_RSA_KEY k = new ST_RSA_KEY();
		k.serialFromBuffer(b);
		BigInteger n = new BigInteger(1, k.aucModulus);
		BigInteger x = new BigInteger(1, in);
		if (in.length != k.iModulusLen / 8 || x.compareTo(n) >= 0) {
			return PARAM_INVALID;
		}
		byte[] r = Crypto.fixed(x.modPow(new BigInteger(1, k.aucExponent), n), out.length);
		System.arraycopy(r, 0, out, 0, out.length);
		System.arraycopy(k.aucKeyInfo, 0, keyInfo, 0, Math.min(k.aucKeyInfo.length, keyInfo.length));
		return 0;
	}

	// ---- keyboards ----

	public static synchronized int PedGetKeyBoardType() {
		return keyboardType;
	}

	public static synchronized int PedSetKeyBoardType(int type) {
		if (type < 0 || type > 2) {
			return PARAM_INVALID;
		}
		keyboardType = type;
		return 0;
	}

	public static synchronized int setKeyboardLayoutMode(byte mode) {
		if (mode != 0 && mode != 1) {
			return PARAM_INVALID;
		}
		layoutMode = mode;
		return 0;
	}

	/** Takes an on-screen keypad layout and gives the digits in the random order the pad shows them. */
	public static synchronized int setCustomKeyLayout(byte[] layout, byte[] randomKeys) {
		if (layout == null || layout.length < 256 || randomKeys == null || randomKeys.length < 10) {
			return PARAM_INVALID;
		}
		List<Byte> digits = new ArrayList<>();
		for (byte d = '0'; d <= '9'; d++) {
			digits.add(d);
		}
		Collections.shuffle(digits, new java.security.SecureRandom());
		for (int i = 0; i < 10; i++) {
			randomKeys[i] = digits.get(i);
		}
		return 0;
	}

	public static int setCustomKeyLayoutOnce(byte[] layout, byte[] randomKeys) {
		return setCustomKeyLayout(layout, randomKeys);
	}
}
