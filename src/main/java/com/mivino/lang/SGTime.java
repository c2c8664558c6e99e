package com.mivino.lang;

/**
 * Time of day without date. The wire form is one int in the unit of SGDateTime.getTime()
 * (seconds since local midnight times 10000), the same int that ends an SGDateTime.
 */
public class SGTime implements SGStreamObject {

	protected int time = 0;

	public SGTime() {
	}

	public void serializeFrom(SGByteStream is) {

		time = is.readInt();
	}

	public void serializeTo(SGByteStream os) {

		os.writeInt(time);
	}
}
