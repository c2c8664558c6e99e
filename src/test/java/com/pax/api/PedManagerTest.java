/*
 * Checks the PIN pad manager by computing most expected values independently with the JCE. setUp
 * loads a master key in clear and three working keys encrypted under it. Each test then compares
 * the pad's PIN blocks, MACs, DES results, check values, DUKPT output and RSA recovery with what
 * tdes and the other helpers produce from the same clear keys. Digits for PIN entry are queued
 * with Keypad.type before the call that reads them. PedSessionsTest and SecureProcessorTest also
 * call the static helpers.
 */
package com.pax.api;

import android.app.Application;

import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_RSA_KEY;
import com.pax.api.model.ST_SHOW_KEY_INFO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import pax.terminal.Cards;
import pax.terminal.Keypad;

import static com.pax.api.CardReadersTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The PIN pad: keys written into it, PIN blocks, MACs, data, DUKPT, RSA and PINs checked by the card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PedManagerTest {

	/**
	 * These are clear double-length keys; TPK, TAK and TDK reach the pad only encrypted under TMK,
	 * as the writes in setUp show.
	 */
	static final byte[] TMK = hex("0123456789ABCDEFFEDCBA9876543210");
	static final byte[] TPK = hex("11111111111111112222222222222222");
	static final byte[] TAK = hex("3333333333333333444444444444444F");
	static final byte[] TDK = hex("5555555555555555666666666666666E");

	private PedManager ped;

	@Before
	public void setUp() throws Exception {
		TerminalHost.freshHome("ped");
		ped = PedManager.getInstance();
		KeyboardManager.getInstance().kbflush();
		// The TMK goes in clear (source type and index 0) with its check value. The working keys
		// follow under TMK index 1, the TAK and TDK without a check value.
		ped.pedWriteKey(key(0, 0, PedManager.PED_TMK, 1, TMK), kcv(TMK));
		ped.pedWriteKey(key(PedManager.PED_TMK, 1, PedManager.PED_TPK, 1, tdes(TMK, TPK, true)), kcv(TPK));
		ped.pedWriteKey(key(PedManager.PED_TMK, 1, PedManager.PED_TAK, 1, tdes(TMK, TAK, true)), null);
		ped.pedWriteKey(key(PedManager.PED_TMK, 1, PedManager.PED_TDK, 1, tdes(TMK, TDK, true)), null);
	}

	/**
	 * Expands a 16-byte key to the 24-byte K1 K2 K1 form that DESede needs by copying its first 8
	 * bytes to the end. Data must be a multiple of 8 bytes because padding is off.
	 */
	static byte[] tdes(byte[] key, byte[] data, boolean encrypt) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		byte[] k = Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, k, 16, 8);
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return c.doFinal(data);
	}

	static ST_KEY_INFO key(int srcType, int srcIdx, int dstType, int dstIdx, byte[] value) {
		ST_KEY_INFO k = new ST_KEY_INFO();
		k.ucSrcKeyType = (byte) srcType;
		k.ucSrcKeyIdx = (byte) srcIdx;
		k.ucDstKeyType = (byte) dstType;
		k.ucDstKeyIdx = (byte) dstIdx;
		k.iDstKeyLen = value.length;
		System.arraycopy(value, 0, k.aucDstKeyValue, 0, value.length);
		return k;
	}

	/**
	 * The check value is the first 4 bytes of the key's encryption of an all-zero 8-byte block,
	 * marked with check mode 1.
	 */
	static ST_KCV_INFO kcv(byte[] clearKey) throws Exception {
		ST_KCV_INFO k = new ST_KCV_INFO();
		k.iCheckMode = 1;
		System.arraycopy(tdes(clearKey, new byte[8], true), 0, k.aucCheckBuf, 0, 4);
		return k;
	}

	@Test
	public void makesAPinBlockUnderTheTpk() throws Exception {
		// The backspace erases the 9, so the PIN entered is 1234, ended by the newline.
		Keypad.type("9\b1234\n");
		byte[] block = ped.pedGetPinBlock((byte) 1, "0,4,5,6", "4012345678909".getBytes(), (byte) 0x00, 5000);
		byte[] clear = tdes(TPK, block, false);
		// This is the PAN field of the block: four zeros and then the 12 rightmost PAN digits
		// without the check digit, so 401234567890 from 4012345678909.
		byte[] pan = hex("0000401234567890");
		for (int i = 0; i < 8; i++) {
			clear[i] ^= pan[i];
		}
		// The clear block in format 0: length 4, PIN 1234, then F padding.
		assertArrayEquals(hex("041234FFFFFFFFFF"), clear);

		// Escape cancels the entry after two digits.
		Keypad.type("12\u001b");
		try {
			ped.pedGetPinBlock((byte) 1, "4,5,6", "4012345678909".getBytes(), (byte) 0x00, 5000);
			fail();
		} catch (PedException e) {
			assertEquals(PedException.PED_RET_ERR_INPUT_CANCEL, e.exceptionCode);
		}
		try {
			// No keys are queued here, so the 100 ms timeout runs out.
			ped.pedGetPinBlock((byte) 1, "4", "4012345678909".getBytes(), (byte) 0x00, 100);
			fail();
		} catch (PedException e) {
			assertEquals(PedException.PED_RET_ERR_INPUT_TIMEOUT, e.exceptionCode);
		}
	}

	@Test
	public void macsAndEncryptsWithItsKeys() throws Exception {
		byte[] data = "AMOUNT=12.50;CURRENCY=978".getBytes();
		// The 25 data bytes are padded with zeros to 32 bytes, which is four DES blocks.
		byte[] padded = Arrays.copyOf(data, 32);
		// ANSI X9.19: single DES CBC with the left half, the last block with the whole key
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(TAK, 8), "DES"));
		byte[] r = new byte[8];
		for (int i = 0; i < 24; i += 8) {
			for (int j = 0; j < 8; j++) {
				r[j] ^= padded[i + j];
			}
			r = des.doFinal(r);
		}
		for (int j = 0; j < 8; j++) {
			r[j] ^= padded[24 + j];
		}
		// Encrypting the final XOR under the whole TAK completes the MAC; the pad's result with
		// mode 0x02 is expected to equal it.
		assertArrayEquals(tdes(TAK, r, true), ped.pedGetMac((byte) 1, data, (byte) 0x02));

		byte[] clear = "CARD DATA 16 BYT".getBytes();
		byte[] enc = ped.pedCalcDES((byte) 1, clear, PedManager.PED_ECB_ENCRYPT);
		assertArrayEquals(tdes(TDK, clear, true), enc);
		assertArrayEquals(clear, ped.pedCalcDES((byte) 1, enc, PedManager.PED_ECB_DECRYPT));
	}

	@Test
	public void checksAndErasesKeys() throws Exception {
		ST_KCV_INFO info = new ST_KCV_INFO();
		// info is passed empty, and the check value returned is compared with the first 4 bytes of
		// TPK's encryption of zeros.
		assertArrayEquals(Arrays.copyOf(tdes(TPK, new byte[8], true), 4), ped.pedGetKcv(PedManager.PED_TPK, (byte) 1, info));
		ST_SHOW_KEY_INFO shown = ped.pedQueryKeyInfo(PedManager.PED_TPK, (byte) 1);
		assertEquals(1, shown.ucExist);
		assertEquals(16, shown.ucKeyLen);

		try {
			ped.pedWriteKey(key(PedManager.PED_TMK, 1, PedManager.PED_TPK, 2, tdes(TMK, TPK, true)), kcv(TAK));
			fail("the check value is another key's");
		} catch (PedException e) {
			assertEquals(PedException.PED_RET_ERR_KCV_CHECK_FAIL, e.exceptionCode);
		}
		try {
			// Source type 0 writes a key in clear; the pad accepts this for the TMK but refuses it
			// for a working key.
			ped.pedWriteKey(key(0, 0, PedManager.PED_TPK, 2, TPK), null);
			fail("a working key needs its master key");
		} catch (PedException e) {
			assertEquals(PedException.PED_RET_ERR_DERIVE_ERR, e.exceptionCode);
		}
		// Once TPK 1 is deleted, the PIN block call fails with the no-key code rather than the
		// timeout.
		ped.pedDelTwk(PedManager.PED_TPK, (byte) 1);
		assertEquals(0, ped.pedQueryKeyInfo(PedManager.PED_TPK, (byte) 1).ucExist);
		try {
			ped.pedGetPinBlock((byte) 1, "4", "4012345678909".getBytes(), (byte) 0, 100);
			fail();
		} catch (PedException e) {
			assertEquals(PedException.PED_RET_ERR_NO_KEY, e.exceptionCode);
		}
	}

	@Test
	public void makesDukptPinBlocks() throws Exception {
		// the ANSI X9.24-1 test vector: this initial key and KSN, PIN 1234, PAN 4012345678909
		ped.pedWriteTIK((byte) 1, (byte) 0, hex("6AC292FAA1315B4D858AB3A3D7D5933A"), hex("FFFF9876543210E00000"), null);
		// The KSN counter is advanced once before use, so the block is made for counter 1
		// (E00001).
		ped.pedDukptIncreaseKsn((byte) 1);
		assertArrayEquals(hex("FFFF9876543210E00001"), ped.pedGetDukptKSN((byte) 1));
		Keypad.type("1234\n");
		PedManager.PinDukptOutput out = ped.pedGetPinDukpt((byte) 1, "4", "4012345678909".getBytes(), (byte) 0, 5000);
		assertArrayEquals(hex("1B9C1845EB993A7A"), out.pinBlockOut);
		assertArrayEquals(hex("FFFF9876543210E00001"), out.ksnOut);
	}

	@Test
	public void recoversWithItsRsaKeys() throws Exception {
		// setBit(0) makes the modulus odd.
		BigInteger n = new BigInteger("C4C6DEF3F8F5D0F5C8E7ED91AE8B0C3B5F1AB3E5F39E0A5A8E6A2F0C7A3D5B9E1"
				+ "A8F3C6D4E2B1A0F9E8D7C6B5A4938271605F4E3D2C1B0A99887766554433221101", 16).setBit(0);
		ST_RSA_KEY k = new ST_RSA_KEY();
		k.iModulusLen = 512;
		byte[] nb = n.toByteArray();
		// toByteArray may add a sign byte, so only the last 64 bytes are copied, right-aligned in
		// the 512-byte field.
		System.arraycopy(nb, nb.length - 64, k.aucModulus, 512 - 64, 64);
		k.aucExponent[511] = 3;
		k.iExponentLen = 2;
		ped.pedWriteRsaKey((byte) 3, k);
		ST_RSA_KEY read = ped.pedReadRsaKey((byte) 3);
		assertArrayEquals(k.aucModulus, read.aucModulus);
		byte[] m = new byte[64];
		m[63] = 5;
		// Recovery raises 5 to the exponent 3 mod n, which gives 125; 125 is smaller than n, so it
		// is unchanged.
		assertEquals(BigInteger.valueOf(125), new BigInteger(1, ped.pedRsaRecover((byte) 3, m).pucData));
	}

	@Test
	public void letsTheCardCheckAPlainPin() throws Exception {
		Cards.insert(Cards.ICC + 0, "emv-card");
		IccManager.getInstance().iccInit((byte) 0);
		Keypad.type("1111\n");
		// 63C2 is the ISO 7816 status for a failed check with two tries left; the correct PIN 1234
		// then gives 9000.
		assertArrayEquals(hex("63C2"), ped.pedVerifyPlainPin((byte) 0, "4", (byte) 0, 5000));
		Keypad.type("1234\n");
		assertArrayEquals(hex("9000"), ped.pedVerifyPlainPin((byte) 0, "4", (byte) 0, 5000));
	}
}
