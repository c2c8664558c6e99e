package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A DES key to write into the PED: the key that protects it (its type and index; type 0 for a
 * plain key) and where it goes.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 32 bytes.
 */
public class ST_KEY_INFO {
	public byte ucSrcKeyType;
	public byte ucSrcKeyIdx;
	public byte ucDstKeyType;
	public byte ucDstKeyIdx;
	/** 8, 16 or 24 */
	public int iDstKeyLen;
	/** the key, encrypted by the source key (ECB) unless that is type 0 */
	public byte[] aucDstKeyValue = new byte[24];

	public ST_KEY_INFO() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(32);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(ucSrcKeyType);
		ss.put(ucSrcKeyIdx);
		ss.put(ucDstKeyType);
		ss.put(ucDstKeyIdx);
		ss.putInt(iDstKeyLen);
		ss.put(aucDstKeyValue, 0, 24);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.ucSrcKeyType = ss.get();
		this.ucSrcKeyIdx = ss.get();
		this.ucDstKeyType = ss.get();
		this.ucDstKeyIdx = ss.get();
		this.iDstKeyLen = ss.getInt();
		ss.get(aucDstKeyValue, 0, 24);
	}
}
