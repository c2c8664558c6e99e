package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What the PED tells of a stored key (pedQueryKeyInfo).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 8 bytes.
 */
public class ST_SHOW_KEY_INFO {
	public byte ucKeyType;
	public byte ucKeyIdx;
	/** 1 when a key is stored there */
	public byte ucExist;
	/** bytes of the key */
	public byte ucKeyLen;
	/** check value of the key */
	public byte[] aucKcv = new byte[4];

	public ST_SHOW_KEY_INFO() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(8);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(ucKeyType);
		ss.put(ucKeyIdx);
		ss.put(ucExist);
		ss.put(ucKeyLen);
		ss.put(aucKcv, 0, 4);
		((Buffer) ss).flip();
		byte[] ret = new byte[ss.limit()];
		ss.get(ret);
		return ret;
	}

	public void serialFromBuffer(byte[] bb) {
		ByteBuffer ss = ByteBuffer.wrap(bb);
		ss.order(ByteOrder.LITTLE_ENDIAN);
		this.ucKeyType = ss.get();
		this.ucKeyIdx = ss.get();
		this.ucExist = ss.get();
		this.ucKeyLen = ss.get();
		ss.get(aucKcv, 0, 4);
	}
}
