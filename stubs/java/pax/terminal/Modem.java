/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the dial-up modem (ModemManager). What a number reaches is told by terminal.properties:
 * modem.number.DIGITS=answer (the far end picks up) or busy; other numbers do not answer. Once
 * connected the far end is the host's Line (line()). Line states (ModemCheck) and codes are
 * ModemException's: 0 connected, 3 no telephone line, 5 no answer, 13 busy, 51 not connected,
 * -2 bad length.
 */
package pax.terminal;

import java.nio.charset.StandardCharsets;

public final class Modem {

	private static final byte CONNECTED = 0, NO_LINE = 3, NO_ANSWER = 5, BUSY = 13, UNCONNECTED = 51;
	private static final Line line = new Line();
	private static byte state = UNCONNECTED;

	private Modem() {
	}

	public static Line line() {
		return line;
	}

	public static synchronized byte ModemReset() {
		state = UNCONNECTED;
		line.clear();
		return 0;
	}

	public static synchronized byte ModemDial(byte[] para, byte[] telNo, byte mode) {
		if (!"1".equals(Terminal.info("modem.line", "1"))) {
			state = NO_LINE;
			return NO_LINE;
		}
		String n = Terminal.cString(telNo).replaceAll("[^0-9*#]", "");
		if (n.isEmpty()) {
			return 0;
		}
		String answer = Terminal.info("modem.number." + n, "");
		state = answer.equals("answer") ? CONNECTED : answer.equals("busy") ? BUSY : NO_ANSWER;
		return 0;
	}

	public static synchronized byte ModemCheck() {
		return state;
	}

	public static synchronized byte ModemTxd(byte[] data, short len) {
		if (state != CONNECTED) {
			return UNCONNECTED;
		}
		if (len <= 0 || len > data.length) {
			return -2;
		}
		line.send(data, len);
		return 0;
	}

	/** What came from the far end (up to the count in len, little-endian); the count back in len. */
	public static byte ModemRxd(byte[] buf, byte[] len) throws InterruptedException {
		synchronized (Modem.class) {
			if (state != CONNECTED) {
				return UNCONNECTED;
			}
		}
		int max = pax.util.Lib.byteArray2Short(len);
		int n = line.receive(buf, Math.min(max, buf.length), 0, false);
		byte[] l = pax.util.Lib.Serail2ByteArray((short) n);
		len[0] = l[0];
		len[1] = l[1];
		return 0;
	}

	/** One byte from the far end into ch; 12 when none waits. */
	public static byte ModemAsyncGet(byte[] ch) throws InterruptedException {
		synchronized (Modem.class) {
			if (state != CONNECTED) {
				return UNCONNECTED;
			}
		}
		return line.receive(ch, 1, 0, false) == 1 ? (byte) 0 : (byte) 12;
	}

	public static synchronized byte OnHook() {
		state = UNCONNECTED;
		return 0;
	}

	public static synchronized byte HangOff() {
		return OnHook();
	}

	/** An AT command: "OK" for AT, the modem's name for ATI, "ERROR" otherwise; the reply's length in respLen. */
	public static synchronized byte ModemExCommand(byte[] cmd, byte[] resp, byte[] respLen, short timeout) {
		String c = Terminal.cString(cmd).trim().toUpperCase();
		String r = c.equals("AT") ? "OK" : c.equals("ATI") ? Terminal.info("modem.name", "MODEM") : "ERROR";
		if (resp != null) {
			byte[] b = r.getBytes(StandardCharsets.US_ASCII);
			Terminal.putString(resp, r);
			if (respLen != null && respLen.length >= 2) {
				int n = Math.min(b.length, resp.length - 1);
				respLen[0] = (byte) n;
				respLen[1] = (byte) (n >> 8);
			}
		}
		return r.equals("ERROR") ? (byte) 12 : (byte) 0;
	}
}
