package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The card's RSA public key for an enciphered offline PIN, and the 8-byte challenge the card gave.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 273 bytes.
 */
public class RSA_PINKEY {
	/** bytes of the modulus */
	public int modlen;
	/** modulus, left aligned */
	public byte[] mod = new byte[256];
	/** public exponent, right aligned */
	public byte[] exp = new byte[4];
	/** bytes of iccrandom */
	public byte iccrandomlen;
	/** the card's unpredictable number */
	public byte[] iccrandom = new byte[8];

	public RSA_PINKEY() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(273);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putInt(modlen);
		ss.put(mod, 0, 256);
		ss.put(exp, 0, 4);
		ss.put(iccrandomlen);
		ss.put(iccrandom, 0, 8);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.modlen = ss.getInt();
		ss.get(mod, 0, 256);
		ss.get(exp, 0, 4);
		this.iccrandomlen = ss.get();
		ss.get(iccrandom, 0, 8);
	}
}
