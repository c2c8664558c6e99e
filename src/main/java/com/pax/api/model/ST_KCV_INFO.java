package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A key check value. Mode 0: no check. Mode 1: the first 4 bytes of the key's encryption of zeros,
 * in aucCheckBuf[0..3] (pedGetKcv returns those bytes).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 132 bytes.
 */
public class ST_KCV_INFO {
	public int iCheckMode;
	public byte[] aucCheckBuf = new byte[128];

	public ST_KCV_INFO() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(132);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putInt(iCheckMode);
		ss.put(aucCheckBuf, 0, 128);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.iCheckMode = ss.getInt();
		ss.get(aucCheckBuf, 0, 128);
	}
}
