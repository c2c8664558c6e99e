package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A variant for pedWriteKeyEx: XORed into the source key before it decrypts the key written.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 28 bytes.
 */
public class ST_KEY_VAR_INFO {
	/** bytes of aucVar used */
	public int iVarLen;
	public byte[] aucVar = new byte[24];

	public ST_KEY_VAR_INFO() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(28);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putInt(iVarLen);
		ss.put(aucVar, 0, 24);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.iVarLen = ss.getInt();
		ss.get(aucVar, 0, 24);
	}
}
