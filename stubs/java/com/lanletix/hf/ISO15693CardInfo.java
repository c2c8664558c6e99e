// Stand-in for com.lanletix.hf.ISO15693CardInfo of the Lanletix HF reader SDK, which no registry
// serves: a card found by a search, its UID and flags.
package com.lanletix.hf;

import java.util.Arrays;

public class ISO15693CardInfo {

	private final byte[] uid;
	private final int flags;

	public ISO15693CardInfo(byte[] uid, int flags) {
		this.uid = uid;
		this.flags = flags;
	}

	public byte[] getUid() {
		return uid.clone();
	}

	public int getFlags() {
		return flags;
	}

	@Override
	public String toString() {
		return "ISO15693CardInfo uid=" + Arrays.toString(uid) + " flags=" + flags;
	}
}
