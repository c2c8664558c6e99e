// Stand-in for com.lanletix.hf.ISO15693PICC of the Lanletix HF reader SDK, which no registry
// serves: a card selected for reading and writing.
package com.lanletix.hf;

public class ISO15693PICC {

	private final byte[] uid;
	private final int flag;

	public ISO15693PICC(byte[] uid, int flag) {
		this.uid = uid;
		this.flag = flag;
	}

	public byte[] getUid() {
		return uid.clone();
	}

	public int getFlag() {
		return flag;
	}
}
