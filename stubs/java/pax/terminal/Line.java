/*
 * Part of the stand-in for the payment terminal's communication ports, which no registry serves:
 * one wire between the terminal and what is plugged into it, the host's side. What the terminal
 * sends waits until the host takes it (take); what the host feeds waits until the terminal reads
 * it.
 */
package pax.terminal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public final class Line {

	private final Deque<Byte> in = new ArrayDeque<>();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** The host sends bytes to the terminal. */
	public synchronized void feed(byte[] data) {
		for (byte b : data) {
			in.add(b);
		}
		notifyAll();
	}

	/** The host takes what the terminal sent. */
	public synchronized byte[] take() {
		byte[] b = out.toByteArray();
		out.reset();
		return b;
	}

	synchronized void send(byte[] data, int len) {
		out.write(data, 0, len);
	}

	synchronized int available() {
		return in.size();
	}

	/** Up to len bytes into buf, waiting up to timeoutMs for the first; the count. */
	synchronized int receive(byte[] buf, int len, long timeoutMs, boolean keep) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (in.isEmpty() && timeoutMs > 0) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			wait(left);
		}
		int n = 0;
		for (Byte b : in) {
			if (n >= len || n >= buf.length) {
				break;
			}
			buf[n++] = b;
		}
		if (!keep) {
			for (int i = 0; i < n; i++) {
				in.poll();
			}
		}
		return n;
	}

	synchronized void clear() {
		in.clear();
	}
}
