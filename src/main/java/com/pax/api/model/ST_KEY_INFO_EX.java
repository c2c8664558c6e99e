package com.pax.api.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A key of any of the PED's algorithms to write into it (pedWriteKeyMultAlg).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 41 bytes.
 */
public class ST_KEY_INFO_EX {
	public byte ucSrcKeyType;
	public byte ucSrcKeyIdx;
	public byte ucDstKeyType;
	public byte ucDstKeyIdx;
	/** 0 DES, 1 AES, 2 SM4 */
	public byte ucAlg;
	public int iDstKeyLen;
	/** the key, encrypted by the source key (ECB) unless that is type 0 */
	public byte[] aucDstKeyValue = new byte[32];

	public ST_KEY_INFO_EX() {
	}

	public byte[] serialToBuffer() {
		ByteBuffer ss = ByteBuffer.allocate(41);
		((Buffer) ss).clear();
		ss.order(ByteOrder.LITTLE_ENDIAN);
		ss.put(ucSrcKeyType);
		ss.put(ucSrcKeyIdx);
		ss.put(ucDstKeyType);
		ss.put(ucDstKeyIdx);
		ss.put(ucAlg);
		ss.putInt(iDstKeyLen);
		ss.put(aucDstKeyValue, 0, 32);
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
		this.ucAlg = ss.get();
		this.iDstKeyLen = ss.getInt();
		ss.get(aucDstKeyValue, 0, 32);
	}
}
