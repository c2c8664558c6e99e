/*
 * Part of the stand-in for the payment terminal's PIN pad, which no registry serves: DUKPT key
 * management with triple DES (ANSI X9.24-1). A group holds its initial key (IPEK) and key serial
 * number (KSN, 10 bytes, its low 21 bits the transaction counter); the key of the current KSN is
 * derived from the IPEK bit by bit, and the PIN, MAC and data keys are its variants.
 */
package pax.terminal;

import java.security.GeneralSecurityException;
import java.util.Arrays;

final class Dukpt {

	static final byte[] PIN_VARIANT = Terminal.hex("00000000000000FF00000000000000FF");
	static final byte[] MAC_VARIANT = Terminal.hex("000000000000FF00000000000000FF00");
	static final byte[] MAC_RESPONSE_VARIANT = Terminal.hex("00000000FF00000000000000FF000000");
	static final byte[] DATA_VARIANT = Terminal.hex("0000000000FF00000000000000FF0000");
	static final byte[] DATA_RESPONSE_VARIANT = Terminal.hex("000000FF00000000000000FF00000000");
	private static final byte[] C0 = Terminal.hex("C0C0C0C000000000C0C0C0C000000000");
	static final int MAX_COUNTER = 0x1FFFFF;

	private Dukpt() {
	}

	static int counter(byte[] ksn) {
		return ((ksn[7] & 0x1f) << 16) | ((ksn[8] & 0xff) << 8) | (ksn[9] & 0xff);
	}

	static void setCounter(byte[] ksn, int c) {
		ksn[7] = (byte) ((ksn[7] & 0xe0) | ((c >> 16) & 0x1f));
		ksn[8] = (byte) (c >> 8);
		ksn[9] = (byte) c;
	}

	/** The key of the KSN, derived from the IPEK. */
	static byte[] currentKey(byte[] ipek, byte[] ksn) throws GeneralSecurityException {
		byte[] key = ipek.clone();
		byte[] reg = Arrays.copyOfRange(ksn, 2, 10);
		int counter = counter(ksn);
		reg[5] &= (byte) 0xe0;
		reg[6] = 0;
		reg[7] = 0;
		for (int bit = 20; bit >= 0; bit--) {
			if ((counter & (1 << bit)) != 0) {
				int pos = 7 - bit / 8;
				reg[pos] |= (byte) (1 << (bit % 8));
				key = nonReversible(key, reg);
			}
		}
		return key;
	}

	private static byte[] nonReversible(byte[] key, byte[] reg) throws GeneralSecurityException {
		byte[] right = half(key, reg);
		byte[] k2 = Crypto.xor(key, C0);
		byte[] left = half(k2, reg);
		return Crypto.concat(left, right);
	}

	private static byte[] half(byte[] key, byte[] reg) throws GeneralSecurityException {
		byte[] kl = Arrays.copyOf(key, 8);
		byte[] kr = Arrays.copyOfRange(key, 8, 16);
		return Crypto.xor(Crypto.des(kl, Crypto.xor(reg, kr), true), kr);
	}

	/** The data key of a current key: its data variant, encrypted with itself half by half. */
	static byte[] dataKey(byte[] current, byte[] variant) throws GeneralSecurityException {
		byte[] v = Crypto.xor(current, variant);
		return Crypto.concat(Crypto.des(v, Arrays.copyOf(v, 8), true), Crypto.des(v, Arrays.copyOfRange(v, 8, 16), true));
	}
}
