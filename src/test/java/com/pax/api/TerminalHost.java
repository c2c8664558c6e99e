package com.pax.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowServiceManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import pax.terminal.Services;
import pax.terminal.Signing;
import pax.terminal.Terminal;

/** The host's part in the terminal tests and the example: a fresh terminal home, its services, things put before it. */
public final class TerminalHost {

	private TerminalHost() {
	}

	/** A home folder of its own for the terminal, as its data files say. */
	public static File freshHome(String name) throws IOException {
		File home = new File("target/terminal-test/" + name);
		if (home.exists()) {
			try (Stream<Path> s = Files.walk(home.toPath())) {
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		home.mkdirs();
		System.setProperty("pax.terminal.home", home.getPath());
		Terminal.reset();
		return home;
	}

	/** The terminal's system services, registered under their names. */
	static void registerServices() {
		for (Services.Entry e : Services.all()) {
			ShadowServiceManager.addBinderService(e.name, e.type, e.service);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T service(Class<T> type) {
		for (Services.Entry e : Services.all()) {
			if (type.isInstance(e.service)) {
				return (T) e.service;
			}
		}
		throw new IllegalArgumentException(type.getName());
	}

	/** A file of the given content, signed by the vendor when signed is true. */
	static File file(File dir, String name, byte[] content, boolean signed) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), signed ? Signing.sign(content) : content);
		return f;
	}

	/** A QR code picture of text, as a PNG file. */
	static File qrPicture(File dir, String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		File f = new File(dir, "qr-" + Math.abs(text.hashCode()) + ".png");
		ImageIO.write(img, "png", f);
		return f;
	}

	/** A camera preview frame (its luminance plane) of width x height showing a QR code of text. */
	static byte[] qrFrame(String text, int width, int height) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, 0, width * height, (byte) 0xff);
		int ox = (width - m.getWidth()) / 2;
		int oy = (height - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) {
					frame[(oy + y) * width + ox + x] = 0;
				}
			}
		}
		return frame;
	}

	/** A white bitmap with a black bar across rows from..to. */
	public static Bitmap bar(int width, int height, int from, int to) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int y = from; y < to; y++) {
			for (int x = 0; x < width; x++) {
				b.setPixel(x, y, Color.BLACK);
			}
		}
		return b;
	}
}
