/*
 * Stand-in for the terminal's fingerprint service ("PaxFingerService"), which no registry serves.
 * The finger on the sensor is a picture the host places (place). An image capture hands over its
 * grey pixels (format 0, one byte a pixel, row by row) or a PNG (format 1); a feature capture a
 * 32-byte template: the picture cut to 16 x 16 cells, each a bit, set when darker than the mean.
 * Two templates match when few enough of their 256 bits differ: at security level 1 up to 64, at
 * level 5 up to 8 (fingerVerify gives 0 for a match, -1 for none). With no finger placed a capture
 * waits the timeout and tells the listener -2; its own errors it tells as -1.
 */
package pax.terminal;

import android.os.RemoteException;

import com.pax.api.fingerprint.PaxFingerprintListener;
import com.pax.fingerservice.aidl.IPaxFingerService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FingerService extends IPaxFingerService.Stub {

	private static File finger;
	private boolean open;
	private volatile boolean stopped;
	private int timeoutMs = 10000;

	/** The host puts a finger on the sensor (a picture of it), or takes it away (null). */
	public static synchronized void place(File picture) {
		finger = picture;
	}

	private static synchronized File finger() {
		return finger;
	}

	@Override
	public synchronized boolean fingerOpen() {
		open = true;
		return true;
	}

	@Override
	public synchronized boolean fingerClose() {
		open = false;
		return true;
	}

	@Override
	public boolean fingerStart(PaxFingerprintListener listener) throws RemoteException {
		return fingerCaptureFeature(0, listener);
	}

	@Override
	public void fingerStop() {
		stopped = true;
	}

	@Override
	public synchronized void setTimeOut(int ms) {
		timeoutMs = ms;
	}

	/** The picture on the sensor, waiting for one up to the timeout; null when none came. */
	private BufferedImage waitFinger() throws IOException {
		stopped = false;
		long end = System.currentTimeMillis() + timeoutMs;
		while (finger() == null && !stopped && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		File f = finger();
		return f == null ? null : ImageIO.read(f);
	}

	@Override
	public boolean fingerCaptureImage(int format, int compress, PaxFingerprintListener listener) throws RemoteException {
		if (!open || (format != 0 && format != 1)) {
			return false;
		}
		try {
			BufferedImage img = waitFinger();
			if (img == null) {
				listener.onError(-2);
				return true;
			}
			if (format == 1) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				listener.onCaptured(out.toByteArray());
			} else {
				byte[] grey = new byte[img.getWidth() * img.getHeight()];
				for (int y = 0; y < img.getHeight(); y++) {
					for (int x = 0; x < img.getWidth(); x++) {
						grey[y * img.getWidth() + x] = (byte) grey(img.getRGB(x, y));
					}
				}
				listener.onCaptured(grey);
			}
		} catch (IOException e) {
			listener.onError(-1);
		}
		return true;
	}

	@Override
	public boolean fingerCaptureFeature(int format, PaxFingerprintListener listener) throws RemoteException {
		if (!open || format != 0) {
			return false;
		}
		try {
			BufferedImage img = waitFinger();
			if (img == null) {
				listener.onError(-2);
			} else {
				listener.onCaptured(template(img));
			}
		} catch (IOException e) {
			listener.onError(-1);
		}
		return true;
	}

	private static int grey(int rgb) {
		return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
	}

	static byte[] template(BufferedImage img) {
		int[] cell = new int[256];
		for (int cy = 0; cy < 16; cy++) {
			for (int cx = 0; cx < 16; cx++) {
				long sum = 0;
				int n = 0;
				for (int y = cy * img.getHeight() / 16; y < (cy + 1) * img.getHeight() / 16; y++) {
					for (int x = cx * img.getWidth() / 16; x < (cx + 1) * img.getWidth() / 16; x++) {
						sum += grey(img.getRGB(x, y));
						n++;
					}
				}
				cell[cy * 16 + cx] = n == 0 ? 255 : (int) (sum / n);
			}
		}
		long mean = 0;
		for (int c : cell) {
			mean += c;
		}
		mean /= 256;
		byte[] t = new byte[32];
		for (int i = 0; i < 256; i++) {
			if (cell[i] < mean) {
				t[i / 8] |= (byte) (0x80 >> (i % 8));
			}
		}
		return t;
	}

	@Override
	public int fingerVerify(int level, byte[] f1, byte[] f2) {
		if (!open || level < 1 || level > 5 || f1.length != 32 || f2.length != 32) {
			return -1;
		}
		int diff = 0;
		for (int i = 0; i < 32; i++) {
			diff += Integer.bitCount((f1[i] ^ f2[i]) & 0xff);
		}
		int allowed = 64 - (level - 1) * 14;
		return diff <= allowed ? 0 : -1;
	}
}
