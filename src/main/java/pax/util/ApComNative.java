package pax.util;

/**
 * The serial port of the D800 that is driven by the application processor itself (PortManager's
 * channel 0 there), not through the RPC layer. -19 from send and recv means the port is not open;
 * recv gives 0 when nothing arrived in time and the byte count otherwise; getTxSize gives the
 * bytes still waiting to go out. They live in the same native library as OsPaxApi.
 */
public class ApComNative {

	static {
		System.loadLibrary("paxapijni");
	}

	public static native int open(int baudRate, int dataBits, byte parity, int stopBits);

	public static native int close();

	public static native int clear_buffer();

	public static native int send(byte[] data);

	public static native int recv(byte[] buffer, int length, int timeoutMs);

	public static native int getTxSize();
}
