package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An APDU for a contact or contactless card (ISO 7816-4): the 4 header bytes CLA INS P1 P2, the
 * length Lc of the data sent, the data, and Le, the length of the answer expected (0 for none,
 * 256 for up to 256 bytes).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 520 bytes.
 */
public class APDU_SEND {
	/** CLA, INS, P1, P2 */
	public byte[] Command = new byte[4];
	/** bytes of DataIn sent */
	public short Lc;
	public byte[] DataIn = new byte[512];
	/** bytes expected back */
	public short Le;

	public APDU_SEND() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(520);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(Command, 0, 4);
		ss.putShort(Lc);
		ss.put(DataIn, 0, 512);
		ss.putShort(Le);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.get(Command, 0, 4);
		this.Lc = ss.getShort();
		ss.get(DataIn, 0, 512);
		this.Le = ss.getShort();
	}
}
