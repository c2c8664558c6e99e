package com.mivino.lang;

/**
 * Unsigned byte: the raw 8 bits are kept and put on the wire, byte2UByte gives the 0..255 view.
 */
public class SGUByte implements SGStreamObject {

	private byte value = 0;

	public SGUByte(byte v) {
		value = v;
	}

	/**
	 * The signed byte is mapped onto 0..255: -1 gives 255.
	 */
	public static short byte2UByte(byte v) {
		return (short) (v & 0xFF);
	}

	public byte valueOfByte() {
		return value;
	}

	public void serializeFrom(SGByteStream is) {

		value = is.readByte();
	}

	public void serializeTo(SGByteStream os) {

		os.writeByte(value);
	}
}
