/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the physical keypad (KeyboardManager) and the keys of the PIN pad. The host presses keys
 * with press or type; the terminal takes them in order. Key codes are KeyboardManager's: '0'-'9',
 * 13 enter, 27 cancel, 8 clear, 7 alpha, 21 function.
 */
package pax.terminal;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Keypad {

	public static final int ENTER = 13;
	public static final int CANCEL = 27;
	public static final int CLEAR = 8;
	private static final char NO_KEY = 0xff;

	private static final Deque<Integer> keys = new ArrayDeque<>();
	private static boolean muted;

	private Keypad() {
	}

	/** The host presses keys. */
	public static synchronized void press(int... codes) {
		for (int c : codes) {
			keys.add(c);
		}
		Keypad.class.notifyAll();
	}

	/** The host types: digits and letters as themselves, '\n' as enter, '\u001b' as cancel, '\b' as clear. */
	public static void type(String text) {
		for (char c : text.toCharArray()) {
			press(c == '\n' ? ENTER : c == '\u001b' ? CANCEL : c == '\b' ? CLEAR : c);
		}
	}

	/** 0 when a key is waiting, 1 when none. */
	public static synchronized char kbhit() {
		return keys.isEmpty() ? (char) 1 : (char) 0;
	}

	/** The next key, 0xff when none is waiting. */
	public static synchronized char getkey() {
		Integer k = keys.poll();
		if (k == null) {
			return NO_KEY;
		}
		if (!muted) {
			SystemDevice.sound("key " + k);
		}
		return (char) (int) k;
	}

	public static synchronized void kbflush() {
		keys.clear();
	}

	/** Nonzero mutes the key tone, 0 turns it on again. */
	public static synchronized void kbmute(byte flag) {
		muted = flag != 0;
	}

	/**
	 * The next key for the PIN pad, waiting up to timeoutMs (or until cancelled); -1 when none came.
	 */
	static synchronized int waitKey(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (keys.isEmpty()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return -1;
			}
			Keypad.class.wait(left);
		}
		return keys.poll();
	}
}
