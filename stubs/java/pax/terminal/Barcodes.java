/*
 * Part of the stand-in for the payment terminal's scanners (the scan head behind ScanReadHW, the
 * scanner app, the decoder engines of the camera scanners), which no registry serves. It reads
 * barcodes for real, with ZXing: from camera frames (the luminance plane of a preview frame) and
 * from the picture that is in front of the scan window or camera, which the host places with
 * place(File).
 */
package pax.terminal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class Barcodes {

	private static File placed;

	private Barcodes() {
	}

	/** The host puts a picture (PNG, JPEG...) in front of the scan window and the camera; null takes it away. */
	public static synchronized void place(File picture) {
		placed = picture;
	}

	/** What is in front of the scanner, read; null when nothing is there or it holds no barcode. */
	public static synchronized Result readPlaced(Set<BarcodeFormat> formats) {
		if (placed == null) {
			return null;
		}
		try {
			BufferedImage img = ImageIO.read(placed);
			if (img == null) {
				return null;
			}
			int w = img.getWidth();
			int h = img.getHeight();
			int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
			return decode(new RGBLuminanceSource(w, h, argb), formats);
		} catch (IOException e) {
			return null;
		}
	}

	/** A camera preview frame (its first width*height bytes are the luminance plane), read. */
	public static Result readFrame(byte[] frame, int width, int height, Set<BarcodeFormat> formats) {
		if (frame == null || frame.length < width * height) {
			return null;
		}
		return decode(new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false), formats);
	}

	private static Result decode(LuminanceSource source, Set<BarcodeFormat> formats) {
		if (formats != null && formats.isEmpty()) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats == null ? EnumSet.allOf(BarcodeFormat.class) : formats);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** The bytes of a result: its byte segments where the symbol keeps them, else its text in UTF-8. */
	public static byte[] bytes(Result r) {
		Object segments = r.getResultMetadata() == null ? null
				: r.getResultMetadata().get(com.google.zxing.ResultMetadataType.BYTE_SEGMENTS);
		if (segments instanceof java.util.List && !((java.util.List<?>) segments).isEmpty()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (Object s : (java.util.List<?>) segments) {
				byte[] b = (byte[]) s;
				out.write(b, 0, b.length);
			}
			return out.toByteArray();
		}
		return r.getText().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
