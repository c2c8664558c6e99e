/*
 * Stand-in for the payment terminal's printer library (monprnjni, the natives of MonPrinter), which
 * no registry serves; the C side is stubs/native/monprnjni.c. Text and pictures are laid out on a
 * page of device.printer.width dots (terminal.properties); PrnStart prints it: the page goes to
 * printer/receipt-N.txt in the home folder (each text line as text, each picture as rows of '#'
 * and '.') and printer/receipt-N.png (the dots), and the page starts afresh. Text comes in UTF-8
 * when the terminal reports UTF-8 fonts (device.printer.utf8=1), else in GB2312. Status codes are
 * MonPrinter's PRN_*: 0 OK, 2 out of paper (printer.paper=0), 8 too hot (printer.temperature over
 * 65), 0xfe the page is over its size. The cash drawer is the terminal's (SystemDevice).
 */
package pax.terminal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class Printer {

	private static final byte OK = 0, PAPER_OUT = 2, TOO_HOT = 8, OUT_OF_MEMORY = (byte) 0xfe;
	private static final int MAX_ROWS = 20000;
	private static Page page = new Page(width());
	private static int gray;
	private static int effect;
	private static int presetCut;
	private static int receipts;

	private Printer() {
	}

	private static int width() {
		int w = Integer.parseInt(Terminal.info("device.printer.width", "384"));
		return w > 0 ? w : 384;
	}

	/** The receipts printed so far, the last one last. */
	public static File[] receipts() {
		File[] f = Terminal.dir("printer").listFiles((d, n) -> n.endsWith(".txt"));
		if (f == null) {
			return new File[0];
		}
		Arrays.sort(f, (a, b) -> Long.compare(a.lastModified(), b.lastModified()) != 0
				? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
		return f;
	}

	public static synchronized byte PrnOpen() {
		return PrnInit();
	}

	public static synchronized byte PrnInit() {
		page = new Page(width());
		gray = 0;
		return 0;
	}

	public static synchronized void PrnClose() {
		page.clear();
	}

	public static synchronized void PrnSetGray(int level) {
		gray = level;
	}

	public static synchronized void PrnFontSet(byte ascii, byte cjk) {
		page.fontSet(ascii, cjk);
	}

	public static synchronized void PrnSpaceSet(byte charSpace, byte lineSpace) {
		page.charSpace = charSpace & 0xff;
		page.lineSpace = lineSpace & 0xff;
	}

	public static synchronized void PrnLeftIndent(short dots) {
		page.indent = Math.max(0, Math.min(dots, page.width - 8));
	}

	public static synchronized void PrnStep(short dots) {
		page.step(Math.max(0, (int) dots));
	}

	public static synchronized void PrnAttrSet(int attr) {
		page.reverse = attr != 0;
	}

	public static synchronized void PrnDoubleWidth(int ascii, int local) {
		page.doubleWidth = ascii | local;
	}

	public static synchronized void PrnDoubleHeight(int ascii, int local) {
		page.doubleHeight = ascii | local;
	}

	private static byte room() {
		return page.rows.size() > MAX_ROWS ? OUT_OF_MEMORY : OK;
	}

	private static byte[] cut(byte[] s) {
		int n = 0;
		while (n < s.length && s[n] != 0) {
			n++;
		}
		return Arrays.copyOf(s, n);
	}

	public static synchronized byte PrnStrGB(byte[] str) {
		Charset cs = "1".equals(Terminal.info("device.printer.utf8", "0")) ? StandardCharsets.UTF_8 : Charset.forName("GB2312");
		page.text(new String(cut(str), cs));
		return room();
	}

	public static synchronized byte PrnLogo(byte[] logo) {
		if (!page.logo(logo)) {
			return 3;
		}
		return room();
	}

	/** The dot rows laid out and not printed yet. */
	public static synchronized int PrnGetDotLine() {
		return page.rows.size();
	}

	public static synchronized byte PrnStatus() {
		if ("0".equals(Terminal.info("printer.paper", "1"))) {
			return PAPER_OUT;
		}
		if (PrnGetTemperature() > 65) {
			return TOO_HOT;
		}
		return OK;
	}

	public static int PrnGetTemperature() {
		return Integer.parseInt(Terminal.info("printer.temperature", "30"));
	}

	/** Prints the page laid out. */
	public static synchronized byte PrnStart() throws IOException {
		byte s = PrnStatus();
		if (s != OK) {
			return s;
		}
		if (room() != OK) {
			return OUT_OF_MEMORY;
		}
		receipts++;
		String base = String.format("receipt-%d-%03d", ProcessHandle.current().pid(), receipts);
		File dir = Terminal.dir("printer");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, base + ".txt")), StandardCharsets.UTF_8)) {
			for (Object o : page.record) {
				if (o instanceof String) {
					w.write((String) o + "\n");
				} else {
					boolean[][] dots = (boolean[][]) o;
					w.write("[picture " + (dots.length == 0 ? 0 : dots[0].length) + "x" + dots.length + "]\n");
					for (boolean[] r : dots) {
						StringBuilder sb = new StringBuilder();
						for (boolean b : r) {
							sb.append(b ? '#' : '.');
						}
						w.write(sb + "\n");
					}
				}
			}
		}
		ImageIO.write(page.image(), "png", new File(dir, base + ".png"));
		page.clear();
		return OK;
	}

	public static synchronized int PrnSetFont(byte[] name) {
		return page.setFont(Terminal.cString(name));
	}

	public static synchronized int PrnSelectFont(int[] single, int[] multi) {
		return page.selectFont(single, multi);
	}

	/** The dots of text at size res (16, 24 or 32 dots high), up to dot's length; 0 done, -1 bad size. */
	public static int PrnGetGBFontDot(int res, byte[] str, byte[] dot) {
		if (res != 16 && res != 24 && res != 32) {
			return -1;
		}
		String text = new String(cut(str), Charset.forName("GB2312"));
		int w = 0;
		for (char c : text.toCharArray()) {
			w += c < 0x80 ? res / 2 : res;
		}
		byte[] g = Raster.glyphs(text, Raster.font(null, res, false, false), Math.max(8, w), res, 0);
		System.arraycopy(g, 0, dot, 0, Math.min(g.length, dot.length));
		return 0;
	}

	public static synchronized int PrnSetEffect(int e) {
		if (e < 0 || e > 3) {
			return -1;
		}
		effect = e;
		return 0;
	}

	public static synchronized int PrnGetEffect() {
		return effect;
	}

	/** The cutter's mode: 0 none, 1 full cut, 2 partial cut (printer.cutter). */
	public static int PrnGetCutMode() {
		return Integer.parseInt(Terminal.info("printer.cutter", "0"));
	}

	/** Cuts the paper (0 full, 1 partial); -1 without a cutter. */
	public static synchronized int PrnCutPaper(int mode) {
		if (PrnGetCutMode() == 0) {
			return -1;
		}
		if (mode != 0 && mode != 1) {
			return -2;
		}
		SystemDevice.log("printer/cuts.log", mode == 0 ? "full cut" : "partial cut");
		return 0;
	}

	/** The cut made after each PrnStart; -1 without a cutter. */
	public static synchronized int PrnPresetCutPaper(int mode) {
		if (PrnGetCutMode() == 0) {
			return -1;
		}
		presetCut = mode;
		return 0;
	}

	public static int CashDrawerOpen() {
		SystemDevice.CashBoxPopup();
		return 0;
	}

	public static int CashDrawerStatus() {
		return SystemDevice.CashBoxStatus();
	}
}
