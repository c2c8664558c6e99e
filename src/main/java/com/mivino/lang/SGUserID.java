package com.mivino.lang;

/**
 * User identifier. The wire form is one int, as user and employee ids are ints elsewhere in the
 * protocol.
 */
public class SGUserID implements SGStreamObject {

	protected int id = 0;

	public SGUserID() {
	}

	public void serializeFrom(SGByteStream is) {

		id = is.readInt();
	}

	public void serializeTo(SGByteStream os) {

		os.writeInt(id);
	}
}
