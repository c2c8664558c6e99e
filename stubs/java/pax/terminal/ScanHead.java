/*
 * Part of the stand-in for the payment terminal's firmware library paxapijni, which no registry
 * serves: the hardware scan head (ScannerManagerHw), present when terminal.properties says
 * scanner.hw=1. It reads, for real, the barcode in front of its window (Barcodes.place), waiting up
 * to the timeout for one to be there. ScanReadHW gives the text's length, 0 on timeout, -4 without
 * a scan head (ScanOpenHW -2), -1 when it was not opened.
 */
package pax.terminal;

import com.google.zxing.Result;

import java.nio.charset.StandardCharsets;

public final class ScanHead {

	private static boolean open;
	private static volatile boolean stopped;

	private ScanHead() {
	}

	private static boolean present() {
		return "1".equals(Terminal.info("scanner.hw", "0"));
	}

	public static synchronized int ScanOpenHW() {
		if (!present()) {
			return -2;
		}
		open = true;
		return 0;
	}

	public static synchronized int ScanCloseHW() {
		open = false;
		return 0;
	}

	public static int ScanStopHW() {
		stopped = true;
		return 0;
	}

	public static int ScanReadHW(byte[] value, byte[] type, int timeoutMs) throws InterruptedException {
		if (!present()) {
			return -4;
		}
		synchronized (ScanHead.class) {
			if (!open) {
				return -1;
			}
		}
		stopped = false;
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			Result r = Barcodes.readPlaced(null);
			if (r != null) {
				byte[] b = r.getText().getBytes(StandardCharsets.UTF_8);
				int n = Math.min(b.length, value.length - 1);
				System.arraycopy(b, 0, value, 0, n);
				Terminal.putString(type, r.getBarcodeFormat().name());
				return n;
			}
			if (stopped || System.currentTimeMillis() >= end) {
				return 0;
			}
			Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
		}
	}
}
