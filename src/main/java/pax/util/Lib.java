package pax.util;

/**
 * Byte helpers for the 2-byte lengths that the natives take and give back, little-endian like the
 * other buffers they fill.
 */
public class Lib {

	public static byte[] Serail2ByteArray(short value) {
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}

	/** The unsigned value of the first two bytes, low byte first. */
	public static int byteArray2Short(byte[] data) {
		return (data[0] & 0xff) | ((data[1] & 0xff) << 8);
	}
}
