package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What the PED's key structs to write a key share (ST_KEY_INFO, ST_AES_KEY_INFO, ST_KEY_INFO_EX):
 * the key that protects it (its type and index; type 0 for a plain key), where it goes, its
 * length and its value.
 * <p>
 * The native layout is the fields in declaration order, little-endian: the four bytes, what the
 * struct puts after them (middle), the length, then the value.
 */
abstract class KeyInfo {
	public byte ucSrcKeyType;
	public byte ucSrcKeyIdx;
	public byte ucDstKeyType;
	public byte ucDstKeyIdx;
	public int iDstKeyLen;
	/** the key, encrypted by the source key (ECB) unless that is type 0 */
	public byte[] aucDstKeyValue;

	KeyInfo(int nValueSize) {
		aucDstKeyValue = new byte[nValueSize];
	}

	/** The bytes a struct has between the key's index and its length: none. */
	int middleSize() {
		return 0;
	}

	void putMiddle(ByteBuffer ss) {
	}

	void getMiddle(ByteBuffer ss) {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(8 + middleSize() + aucDstKeyValue.length);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(ucSrcKeyType);
		ss.put(ucSrcKeyIdx);
		ss.put(ucDstKeyType);
		ss.put(ucDstKeyIdx);
		putMiddle(ss);
		ss.putInt(iDstKeyLen);
		ss.put(aucDstKeyValue, 0, aucDstKeyValue.length);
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
		getMiddle(ss);
		this.iDstKeyLen = ss.getInt();
		ss.get(aucDstKeyValue, 0, aucDstKeyValue.length);
	}
}
