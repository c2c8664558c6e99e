/*
 * Stream-serialisable wrapper around a String; equals and hashCode both call methods on value, so
 * value must be non-null before either is used.
 */
package com.mivino.lang;

/**
 * 字符串类型封装 
 */
public class SGString implements SGStreamObject {

	private String value;

	public SGString() {
		value = null;
	}

	public SGString(String v) {
		value = v;
	}

	public String valueOfString() {
		return value;
	}

	public void serializeFrom(SGByteStream is) {

		value = is.readString();
	}

	public void serializeTo(SGByteStream os) {

		os.writeString(value);
	}

	public boolean equals(Object obj) {

		if (obj instanceof SGString) {
			return value.equals(((SGString) obj).valueOfString());
		}

		return false;
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
