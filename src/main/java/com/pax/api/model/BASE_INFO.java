package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What the terminal knows of its charging base.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 65 bytes.
 */
public class BASE_INFO {
	/** 1 when the terminal sits on the base */
	public byte isOnBase;
	/** serial number of the base, NUL padded */
	public byte[] sn = new byte[32];
	/** firmware version of the base, NUL padded */
	public byte[] firmwareVer = new byte[32];

	public BASE_INFO() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(65);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(isOnBase);
		ss.put(sn, 0, 32);
		ss.put(firmwareVer, 0, 32);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.isOnBase = ss.get();
		ss.get(sn, 0, 32);
		ss.get(firmwareVer, 0, 32);
	}
}
