/*
 * Part of the stand-in for the payment terminal's firmware, which no registry serves: how the
 * printer, the receipt canvas and the font calls turn text into dots. Text is drawn with the
 * host's fonts (java.awt) into 1-bit rows, most significant bit first, a set bit a black dot.
 */
package pax.terminal;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

final class Raster {

	private Raster() {
	}

	/** A font of the given height in dots. */
	static Font font(String name, int height, boolean bold, boolean italic) {
		int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
		Font f = new Font(name == null || name.isEmpty() ? Font.MONOSPACED : name, style, 10);
		return f.deriveFont(style, height * 0.85f);
	}

	/** The width in dots of text in font f, scaled by xScale. */
	static int width(String text, Font f, int charSpace, int xScale) {
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = probe.createGraphics();
		FontMetrics m = g.getFontMetrics(f);
		g.dispose();
		return (m.stringWidth(text) + charSpace * text.length()) * xScale;
	}

	/**
	 * One line of text as rows of dots: lineWidth dots wide, height * yScale dots high, starting
	 * indent dots from the left; reverse prints white on black.
	 */
	static boolean[][] line(String text, Font f, int lineWidth, int height, int indent, int charSpace, int xScale,
			int yScale, boolean reverse) {
		int h = Math.max(1, height * yScale);
		BufferedImage img = new BufferedImage(Math.max(1, lineWidth), h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(reverse ? Color.BLACK : Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), h);
		g.setColor(reverse ? Color.WHITE : Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(f);
		g.scale(xScale, yScale);
		FontMetrics m = g.getFontMetrics();
		int baseline = (height - m.getHeight()) / 2 + m.getAscent();
		int x = indent / Math.max(1, xScale);
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			g.drawString(ch, x, baseline);
			x += m.stringWidth(ch) + charSpace;
			i += Character.charCount(cp);
		}
		g.dispose();
		return dots(img);
	}

	/** Text in a box of w x h dots, turned by angle quarter turns, packed into rows of bytes. */
	static byte[] glyphs(String text, Font f, int w, int h, int quarterTurns) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.transform(AffineTransform.getQuadrantRotateInstance(quarterTurns, w / 2.0, h / 2.0));
		g.setFont(f);
		FontMetrics m = g.getFontMetrics();
		g.drawString(text, 0, (h - m.getHeight()) / 2 + m.getAscent());
		g.dispose();
		return pack(dots(img));
	}

	static boolean[][] dots(BufferedImage img) {
		boolean[][] rows = new boolean[img.getHeight()][img.getWidth()];
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int rgb = img.getRGB(x, y);
				int grey = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
				rows[y][x] = grey < 128;
			}
		}
		return rows;
	}

	/** Rows of dots packed MSB first, (width + 7) / 8 bytes a row. */
	static byte[] pack(boolean[][] rows) {
		int w = rows.length == 0 ? 0 : rows[0].length;
		int bpr = (w + 7) / 8;
		byte[] out = new byte[rows.length * bpr];
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < w; x++) {
				if (rows[y][x]) {
					out[y * bpr + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return out;
	}

	/**
	 * A logo in the printer's format: a row count byte, then per row a 2-byte big-endian length
	 * and that many bytes of dots, MSB first; as wide as its longest row (at most lineWidth). null
	 * when the data does not hold that format.
	 */
	static boolean[][] logo(byte[] data, int lineWidth) {
		if (data == null || data.length < 1) {
			return null;
		}
		int rows = data[0] & 0xff;
		int width = 0;
		for (int r = 0, p = 1; r < rows; r++) {
			if (p + 2 > data.length) {
				return null;
			}
			int len = ((data[p] & 0xff) << 8) | (data[p + 1] & 0xff);
			width = Math.max(width, Math.min(len * 8, lineWidth));
			p += 2 + len;
			if (p > data.length) {
				return null;
			}
		}
		boolean[][] out = new boolean[rows][width];
		int p = 1;
		for (int r = 0; r < rows; r++) {
			int len = ((data[p] & 0xff) << 8) | (data[p + 1] & 0xff);
			p += 2;
			for (int x = 0; x < Math.min(len * 8, width); x++) {
				out[r][x] = (data[p + x / 8] & (0x80 >> (x % 8))) != 0;
			}
			p += len;
		}
		return out;
	}
}
