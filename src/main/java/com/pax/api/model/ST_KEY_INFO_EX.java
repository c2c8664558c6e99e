package com.pax.api.model;

import java.nio.ByteBuffer;

/**
 * A key of any of the PED's algorithms to write into it (pedWriteKeyMultAlg).
 * <p>
 * The native layout is the fields in declaration order, little-endian, 41 bytes (KeyInfo, with
 * the algorithm after the key's index).
 */
public class ST_KEY_INFO_EX extends KeyInfo {
	/** 0 DES, 1 AES, 2 SM4 */
	public byte ucAlg;

	public ST_KEY_INFO_EX() {
		super(32);
	}

	@Override
	int middleSize() {
		return 1;
	}

	@Override
	void putMiddle(ByteBuffer ss) {
		ss.put(ucAlg);
	}

	@Override
	void getMiddle(ByteBuffer ss) {
		this.ucAlg = ss.get();
	}
}
