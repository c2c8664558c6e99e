/*
 * Stand-in for the payment terminal's receipt canvas library (paxcanvas, the natives of
 * PaxCanvasApi), which no registry serves; the C side is stubs/native/paxcanvas.c. It lays out text
 * and pictures as the printer does (Page), on a page as wide as SetCanvasWidth says, and gives the
 * page as a PNG image (CanvasGetData).
 */
package pax.terminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class Canvas {

	private static int width = 384;
	private static Page page;

	private Canvas() {
	}

	public static synchronized void SetCanvasWidth(short w) {
		width = w > 0 ? w : 384;
		if (page != null) {
			page.width = width;
		}
	}

	public static synchronized byte CanvasOpen() {
		page = new Page(width);
		return 0;
	}

	public static synchronized void CanvasClose() {
		page = null;
	}

	private static Page page() {
		if (page == null) {
			page = new Page(width);
		}
		return page;
	}

	public static synchronized void CanvasStep(short dots) {
		page().step(Math.max(0, (int) dots));
	}

	public static synchronized int CanvasGetDotLine() {
		return page().rows.size();
	}

	public static synchronized void CanvasLeftIndent(short dots) {
		page().indent = Math.max(0, Math.min(dots, width - 8));
	}

	public static synchronized void CanvasAttrSet(int attr) {
		page().reverse = attr != 0;
	}

	public static synchronized int CanvasSelectFont(int[] single, int[] multi) {
		return page().selectFont(single, multi);
	}

	public static synchronized int CanvasSetFont(byte[] name) {
		return page().setFont(Terminal.cString(name));
	}

	public static synchronized void CanvasFontSet(byte ascii, byte cjk) {
		page().fontSet(ascii, cjk);
	}

	/** 0 laid out; 3 the data is not in the logo format. */
	public static synchronized byte CanvasLogo(byte[] logo) {
		return page().logo(logo) ? (byte) 0 : (byte) 3;
	}

	public static synchronized byte CanvasStrGB(byte[] str) {
		int n = 0;
		while (n < str.length && str[n] != 0) {
			n++;
		}
		page().text(new String(Arrays.copyOf(str, n), StandardCharsets.UTF_8));
		return 0;
	}

	public static synchronized void CanvasDoubleWidth(int ascii, int local) {
		page().doubleWidth = ascii | local;
	}

	public static synchronized void CanvasDoubleHeight(int ascii, int local) {
		page().doubleHeight = ascii | local;
	}

	public static synchronized void CanvasSpaceSet(int charSpace, int lineSpace) {
		page().charSpace = charSpace;
		page().lineSpace = lineSpace;
	}

	/** The page as a PNG; its length, -1 when it does not fit into data. */
	public static synchronized long CanvasGetData(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(page().image(), "png", out);
		byte[] b = out.toByteArray();
		if (b.length > data.length) {
			return -1;
		}
		System.arraycopy(b, 0, data, 0, b.length);
		return b.length;
	}
}
