/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the magnetic stripe reader (MagManager). The host swipes a card (Cards.swipe); while the
 * reader is open it keeps the tracks of the last swipe (track1 to track3, and jis for the Japanese
 * track, of the card in cards.properties) until they are read or the reader is reset.
 */
package pax.terminal;

import java.nio.charset.StandardCharsets;

public final class Mag {

	private static boolean open;
	private static Cards.Card swiped;

	private Mag() {
	}

	static synchronized void swiped() {
		if (open) {
			swiped = Cards.in(Cards.MAG);
		}
	}

	public static synchronized void MagOpen() {
		open = true;
		swiped = null;
	}

	public static synchronized void MagClose() {
		open = false;
		swiped = null;
	}

	public static synchronized void MagReset() {
		swiped = null;
	}

	/** Bit 0 the reader is open, bit 1 a swipe waits to be read. */
	public static synchronized int MagStatus() {
		return (open ? 1 : 0) | (swiped != null ? 2 : 0);
	}

	/** 0 a card was swiped, -1 none. */
	public static synchronized byte MagSwiped() {
		return swiped != null ? (byte) 0 : (byte) -1;
	}

	/** The tracks of the swipe; bits 0 to 2 tell which tracks it held (0 when none was swiped). */
	public static synchronized byte MagRead(byte[] t1, byte[] t2, byte[] t3) {
		return (byte) read(new byte[][] { t1, t2, t3 }, new String[] { "track1", "track2", "track3" });
	}

	/** As MagRead, with the JIS track as bit 3. */
	public static synchronized byte MagReadJIS(byte[] t1, byte[] t2, byte[] t3, byte[] t4) {
		return (byte) read(new byte[][] { t1, t2, t3, t4 }, new String[] { "track1", "track2", "track3", "jis" });
	}

	private static int read(byte[][] bufs, String[] keys) {
		if (swiped == null) {
			return 0;
		}
		int bits = 0;
		for (int i = 0; i < keys.length; i++) {
			String t = swiped.get(keys[i], "");
			if (!t.isEmpty()) {
				byte[] b = t.getBytes(StandardCharsets.US_ASCII);
				System.arraycopy(b, 0, bufs[i], 0, Math.min(b.length, bufs[i].length - 1));
				bits |= 1 << i;
			}
		}
		swiped = null;
		return bits;
	}

	public static void MagGetVer(byte[] buf) {
		Terminal.putString(buf, Terminal.info("mag.version", ""));
	}
}
