package com.mivino.lang;

/**
 * An object that reads itself from and writes itself to an SGByteStream. Neither method throws a
 * checked exception: SGByteStream calls them without a try, and stream errors surface as
 * IndexOutOfBoundsException.
 */
public interface SGStreamObject {

	void serializeFrom(SGByteStream is);

	void serializeTo(SGByteStream os);
}
