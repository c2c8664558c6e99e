package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The card's answer to an APDU_SEND: the data returned and the two status bytes (9000 is
 * success).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 516 bytes.
 */
public class APDU_RESP {
	/** bytes of DataOut returned */
	public short LenOut;
	public byte[] DataOut = new byte[512];
	/** SW1 */
	public byte SWA;
	/** SW2 */
	public byte SWB;

	public APDU_RESP() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(516);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.putShort(LenOut);
		ss.put(DataOut, 0, 512);
		ss.put(SWA);
		ss.put(SWB);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.LenOut = ss.getShort();
		ss.get(DataOut, 0, 512);
		this.SWA = ss.get();
		this.SWB = ss.get();
	}
}
