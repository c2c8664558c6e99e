package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An RSA public key of up to 4096 bits: the numbers are big-endian and right aligned in their
 * arrays.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 1028 bytes.
 */
public class R_RSA_PUBLIC_KEY {
	/** modulus length in bits */
	public int bits;
	public byte[] modulus = new byte[512];
	public byte[] exponent = new byte[512];

	public R_RSA_PUBLIC_KEY() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(1028);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putInt(bits);
		ss.put(modulus, 0, 512);
		ss.put(exponent, 0, 512);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.bits = ss.getInt();
		ss.get(modulus, 0, 512);
		ss.get(exponent, 0, 512);
	}
}
