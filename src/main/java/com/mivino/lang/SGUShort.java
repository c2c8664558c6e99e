/*
 * Holds a raw short, writes it as a short, and reports it as an unsigned value from 0 to 65535.
 */
package com.mivino.lang;

public class SGUShort implements SGStreamObject {

	private short value = 0;

	public SGUShort() {
		value = 0;
	}

	public SGUShort(short v) {
		value = v;
	}

	public static int short2UShort(short v) {
		if (v < 0)
			return ((v & 0x7FFF) + 32767 + 1);
		else
			return (int) v;
	}

	public short valueOfShort() {
		return value;
	}

	public int valueOfUShort() {
		return short2UShort(value);
	}

	public void serializeFrom(SGByteStream is) {

		value = is.readShort();
	}

	public void serializeTo(SGByteStream os) {

		os.writeShort(value);
	}

	public boolean equals(Object obj) {

		if (obj instanceof SGUShort) {
			SGUShort objValue = (SGUShort) obj;
			// Equality compares the raw shorts, which matches comparing the unsigned values, since
			// that mapping is one to one.
			return objValue.valueOfShort() == value;
		}

		return false;
	}

	public int hashCode() {
		return valueOfUShort();
	}

	public String toString() {
		return Integer.toString(valueOfUShort());
	}
}
