/*
 * Part of the stand-in for the payment terminal's printer and receipt canvas, which no registry
 * serves: a page of dot rows being laid out, and the settings text is laid out with. Font size
 * codes (PrnFontSet, CanvasFontSet): single-byte characters 0 8x16, 1 12x24, 2 16x32 dots;
 * multi-byte ones 0 16x16, 1 24x24, 2 32x32. A font chosen by attributes (ST_FONT order: charset,
 * width, height, bold, italic) may be up to 48x48 dots. Text wider than the line wraps.
 */
package pax.terminal;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

final class Page {

	/** What was laid out, for the printer's record: text lines and pictures. */
	final List<Object> record = new ArrayList<>();
	final List<boolean[]> rows = new ArrayList<>();
	int width;
	int asciiHeight = 24;
	int cjkHeight = 24;
	int charSpace;
	int lineSpace;
	int indent;
	boolean reverse;
	int doubleWidth;
	int doubleHeight;
	boolean bold;
	boolean italic;
	String fontName = null;

	Page(int width) {
		this.width = width;
	}

	void clear() {
		rows.clear();
		record.clear();
	}

	static int asciiSize(int code) {
		switch (code) {
			case 0: return 16;
			case 2: return 32;
			default: return 24;
		}
	}

	void fontSet(int ascii, int cjk) {
		asciiHeight = asciiSize(ascii);
		cjkHeight = cjk == 0 ? 16 : cjk == 2 ? 32 : 24;
	}

	/** 0 chosen; -1 or -2 the single- or multi-byte font asked is not there; -3 or -4 it is over 48x48. */
	int selectFont(int[] single, int[] multi) {
		if (single != null) {
			if (single.length < 5) {
				return -1;
			}
			if (single[1] > 48 || single[2] > 48) {
				return -3;
			}
			if (single[2] < 8) {
				return -1;
			}
		}
		if (multi != null) {
			if (multi.length < 5) {
				return -2;
			}
			if (multi[1] > 48 || multi[2] > 48) {
				return -4;
			}
			if (multi[2] < 8) {
				return -2;
			}
		}
		if (single != null) {
			asciiHeight = single[2];
			bold = single[3] != 0;
			italic = single[4] != 0;
		}
		if (multi != null) {
			cjkHeight = multi[2];
		}
		return 0;
	}

	/** 0 chosen; -1 no font of that name (a host font family, or a font file loaded with FileToFont). */
	int setFont(String name) {
		for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			if (f.equalsIgnoreCase(name)) {
				fontName = f;
				return 0;
			}
		}
		if (new java.io.File(Terminal.dir("fs/fonts"), name).isFile()) {
			fontName = null;
			return 0;
		}
		return -1;
	}

	void step(int dots) {
		for (int i = 0; i < dots; i++) {
			rows.add(new boolean[width]);
		}
	}

	/** Lays out text; lines end at '\n' and where they are full. */
	void text(String s) {
		int h = Math.max(asciiHeight, hasWide(s) ? cjkHeight : 0);
		Font f = Raster.font(fontName, h, bold, italic);
		int xs = doubleWidth != 0 ? 2 : 1;
		int ys = doubleHeight != 0 ? 2 : 1;
		String[] lines = s.split("\n", -1);
		int count = s.endsWith("\n") ? lines.length - 1 : lines.length;
		for (int i = 0; i < count; i++) {
			String rest = lines[i];
			do {
				int n = rest.isEmpty() ? 0 : fit(rest, f, xs);
				String part = rest.substring(0, n);
				record.add(part);
				for (boolean[] r : Raster.line(part, f, width, h, indent, charSpace, xs, ys, reverse)) {
					rows.add(r);
				}
				step(lineSpace);
				rest = rest.substring(n);
			} while (!rest.isEmpty());
		}
	}

	private int fit(String s, Font f, int xs) {
		int n = s.length();
		while (n > 1 && indent + Raster.width(s.substring(0, n), f, charSpace, xs) > width) {
			n--;
		}
		return Math.max(n, 1);
	}

	private static boolean hasWide(String s) {
		for (char c : s.toCharArray()) {
			if (c >= 0x2E80) {
				return true;
			}
		}
		return false;
	}

	/** Lays out a picture in the printer's logo format; false when the data is not in it. */
	boolean logo(byte[] data) {
		boolean[][] dots = Raster.logo(data, width);
		if (dots == null) {
			return false;
		}
		for (boolean[] r : dots) {
			boolean[] row = new boolean[width];
			for (int x = 0; x + indent < width && x < r.length; x++) {
				row[x + indent] = reverse != r[x];
			}
			rows.add(row);
		}
		record.add(dots);
		return true;
	}

	/** The page as an image, black dots on white. */
	BufferedImage image() {
		BufferedImage img = new BufferedImage(width, Math.max(1, rows.size()), BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < width; x++) {
				boolean black = y < rows.size() && rows.get(y)[x];
				img.setRGB(x, y, black ? 0xff000000 : 0xffffffff);
			}
		}
		return img;
	}
}
