package com.mivino.lang;

/**
 * Unsigned 32-bit int: the raw bits are kept and put on the wire as a little-endian int,
 * int2UInt gives the 0..4294967295 view.
 */
public class SGUInt implements SGStreamObject {

	private int value = 0;

	public SGUInt(int v) {
		value = v;
	}

	/**
	 * The signed int is mapped onto 0..0xFFFFFFFF: -1 gives 4294967295.
	 */
	public static long int2UInt(int v) {
		return ((long) v) & 0xFFFFFFFFL;
	}

	public int valueOfInt() {
		return value;
	}

	public void serializeFrom(SGByteStream is) {

		value = is.readInt();
	}

	public void serializeTo(SGByteStream os) {

		os.writeInt(value);
	}
}
