/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the D800's serial port driven by the app processor (ApComNative). Its far end is the
 * host's Line (line()). -19 when the port is not open.
 */
package pax.terminal;

public final class ApCom {

	private static final int NOT_OPEN = -19;
	private static final Line line = new Line();
	private static boolean open;

	private ApCom() {
	}

	public static Line line() {
		return line;
	}

	public static synchronized int open(int baud, int bits, byte parity, int stop) {
		if (!Ports.validAttr(baud + "," + bits + "," + (char) parity + "," + stop)) {
			return -2;
		}
		open = true;
		return 0;
	}

	public static synchronized int close() {
		if (!open) {
			return NOT_OPEN;
		}
		open = false;
		return 0;
	}

	public static synchronized int clear_buffer() {
		if (!open) {
			return NOT_OPEN;
		}
		line.clear();
		return 0;
	}

	public static synchronized int send(byte[] data) {
		if (!open) {
			return NOT_OPEN;
		}
		line.send(data, data.length);
		return data.length;
	}

	/** The bytes received within timeoutMs (0 none), -19 not open. */
	public static int recv(byte[] buf, int len, int timeoutMs) throws InterruptedException {
		synchronized (ApCom.class) {
			if (!open) {
				return NOT_OPEN;
			}
		}
		return line.receive(buf, len, timeoutMs, false);
	}

	/** Bytes waiting to go out: none, they leave at once. */
	public static synchronized int getTxSize() {
		return open ? 0 : NOT_OPEN;
	}
}
