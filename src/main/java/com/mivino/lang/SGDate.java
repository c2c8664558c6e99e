package com.mivino.lang;

/**
 * Date without time of day. The wire form is one int, the day number used by SGDateTime.getDate()
 * (719528 stands for 1970-01-01), the same int that starts an SGDateTime.
 */
public class SGDate implements SGStreamObject {

	protected int date = 0;

	public SGDate() {
	}

	public void serializeFrom(SGByteStream is) {

		date = is.readInt();
	}

	public void serializeTo(SGByteStream os) {

		os.writeInt(date);
	}
}
