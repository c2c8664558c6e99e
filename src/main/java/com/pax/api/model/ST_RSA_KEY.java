package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An RSA key of the PED: modulus and exponent are big-endian and right aligned in their 512-byte
 * arrays; aucKeyInfo is what the owner keeps with the key.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 1160 bytes.
 */
public class ST_RSA_KEY {
	/** modulus length in bits */
	public int iModulusLen;
	public byte[] aucModulus = new byte[512];
	/** exponent length in bits */
	public int iExponentLen;
	public byte[] aucExponent = new byte[512];
	public byte[] aucKeyInfo = new byte[128];

	public ST_RSA_KEY() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(1160);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putInt(iModulusLen);
		ss.put(aucModulus, 0, 512);
		ss.putInt(iExponentLen);
		ss.put(aucExponent, 0, 512);
		ss.put(aucKeyInfo, 0, 128);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.iModulusLen = ss.getInt();
		ss.get(aucModulus, 0, 512);
		this.iExponentLen = ss.getInt();
		ss.get(aucExponent, 0, 512);
		ss.get(aucKeyInfo, 0, 128);
	}
}
