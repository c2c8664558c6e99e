package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An RSA private key of up to 4096 bits with its CRT parts: the numbers are big-endian and right
 * aligned in their arrays.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 2820 bytes.
 */
public class R_RSA_PRIVATE_KEY {
	/** modulus length in bits */
	public int bits;
	public byte[] modulus = new byte[512];
	public byte[] publicExponent = new byte[512];
	/** the private exponent */
	public byte[] exponent = new byte[512];
	public byte[] prime1 = new byte[256];
	public byte[] prime2 = new byte[256];
	/** exponent mod (prime1 - 1) */
	public byte[] primeExponent1 = new byte[256];
	/** exponent mod (prime2 - 1) */
	public byte[] primeExponent2 = new byte[256];
	/** prime2^-1 mod prime1 */
	public byte[] coefficient = new byte[256];

	public R_RSA_PRIVATE_KEY() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(2820);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putInt(bits);
		ss.put(modulus, 0, 512);
		ss.put(publicExponent, 0, 512);
		ss.put(exponent, 0, 512);
		ss.put(prime1, 0, 256);
		ss.put(prime2, 0, 256);
		ss.put(primeExponent1, 0, 256);
		ss.put(primeExponent2, 0, 256);
		ss.put(coefficient, 0, 256);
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
		ss.get(publicExponent, 0, 512);
		ss.get(exponent, 0, 512);
		ss.get(prime1, 0, 256);
		ss.get(prime2, 0, 256);
		ss.get(primeExponent1, 0, 256);
		ss.get(primeExponent2, 0, 256);
		ss.get(coefficient, 0, 256);
	}
}
