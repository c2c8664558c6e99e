package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * How ModemManager.modemDial dials.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 4 bytes.
 */
public class COMM_PARA {
	/** 0 asynchronous, 1 synchronous (SDLC) */
	public byte mode;
	/** attempts before giving up */
	public byte dialTimes;
	/** seconds to wait for the carrier */
	public short timeout;

	public COMM_PARA() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(4);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(mode);
		ss.put(dialTimes);
		ss.putShort(timeout);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.mode = ss.get();
		this.dialTimes = ss.get();
		this.timeout = ss.getShort();
	}
}
