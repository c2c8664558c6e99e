package com.mivino.lang;

import java.io.IOException;

/**
 * Byte block. The wire form is the variable-length count (writeLength, as for strings) followed
 * by the bytes.
 */
public class SGByteArray implements SGStreamObject {

	protected byte[] value = new byte[0];

	public SGByteArray() {
	}

	public void serializeFrom(SGByteStream is) {

		int len;

		try {
			len = is.readLength();
		} catch (IOException e) {
			// A length prefix of F1..FF is undefined; reported like any other read error.
			throw new IndexOutOfBoundsException(e.getMessage());
		}

		value = new byte[len];
		is.readBytes(value, 0, len);
	}

	public void serializeTo(SGByteStream os) {

		os.writeLength(value.length);
		os.writeBytes(value, 0, value.length);
	}
}
