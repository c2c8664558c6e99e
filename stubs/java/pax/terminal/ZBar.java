/*
 * Stand-in for the native library of the ZBar barcode decoder (zbarjni), whose Java classes
 * (net.sourceforge.zbar) come with the served zbar AAR but whose library is built for Android only;
 * the C side is stubs/native/zbarjni.c. ScannerManagerLite decodes camera frames with it when no
 * decoder licence is on the terminal. Frames in Y800 (grey) are decoded for real (ZXing, through
 * Barcodes) for the symbologies turned on, reported with ZBar's symbol type numbers. Config ENABLE
 * (0) turns a symbology (or with symbology 0 all of them) on or off, as in ZBar; the other
 * settings are kept and do not change what is found.
 */
package pax.terminal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ZBar {

	private static final int ENABLE = 0;

	private static final class Scanner {
		final Set<Integer> disabled = new HashSet<>();
		final Map<Integer, Integer> settings = new HashMap<>();
		long results;
	}

	private static final class Img {
		int width;
		int height;
		String format = "";
		byte[] data;
	}

	private static final class Found {
		final int type;
		final byte[] bytes;
		final String text;
		long next;

		Found(int type, byte[] bytes, String text) {
			this.type = type;
			this.bytes = bytes;
			this.text = text;
		}
	}

	private static final Map<Long, Object> peers = new HashMap<>();
	private static long nextPeer = 1;

	private ZBar() {
	}

	private static synchronized long add(Object o) {
		long p = nextPeer++;
		peers.put(p, o);
		return p;
	}

	private static synchronized Object get(long peer) {
		return peers.get(peer);
	}

	private static synchronized void remove(long peer) {
		peers.remove(peer);
	}

	/** The peer field the Java object keeps. */
	private static long peer(Object self) {
		try {
			Field f = self.getClass().getDeclaredField("peer");
			f.setAccessible(true);
			return f.getLong(self);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void init() {
	}

	// ---- ImageScanner ----

	public static long create(ImageScanner self) {
		return add(new Scanner());
	}

	public static void destroy(ImageScanner self, long peer) {
		remove(peer);
	}

	public static void setConfig(ImageScanner self, int symbol, int config, int value) {
		Scanner s = (Scanner) get(peer(self));
		synchronized (s) {
			if (config != ENABLE) {
				s.settings.put(symbol << 16 | config, value);
				return;
			}
			List<Integer> symbols = new ArrayList<>();
			if (symbol == 0) {
				for (BarcodeFormat f : BarcodeFormat.values()) {
					symbols.add(type(f));
				}
			} else {
				symbols.add(symbol);
			}
			for (int t : symbols) {
				if (value != 0) {
					s.disabled.remove(t);
				} else {
					s.disabled.add(t);
				}
			}
		}
	}

	/** The number of symbols found in the image (0 or 1). */
	public static int scanImage(ImageScanner self, Image image) {
		Scanner s = (Scanner) get(peer(self));
		Img img = (Img) get(peer(image));
		Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		synchronized (s) {
			for (BarcodeFormat f : BarcodeFormat.values()) {
				if (type(f) != 0 && !s.disabled.contains(type(f))) {
					formats.add(f);
				}
			}
		}
		List<Long> found = new ArrayList<>();
		if ("Y800".equals(img.format) || "GREY".equals(img.format)) {
			Result r = Barcodes.readFrame(img.data, img.width, img.height, formats);
			if (r != null) {
				byte[] b = Barcodes.bytes(r);
				found.add(add(new Found(type(r.getBarcodeFormat()), b, new String(b, StandardCharsets.UTF_8))));
			}
		}
		synchronized (s) {
			s.results = add(found);
		}
		return found.size();
	}

	public static long getResults(ImageScanner self, long peer) {
		Scanner s = (Scanner) get(peer);
		synchronized (s) {
			return s.results;
		}
	}

	// ---- Image ----

	public static long create(Image self) {
		return add(new Img());
	}

	public static void destroy(Image self, long peer) {
		remove(peer);
	}

	public static void setSize(Image self, int width, int height) {
		Img i = (Img) get(peer(self));
		i.width = width;
		i.height = height;
	}

	public static void setFormat(Image self, String format) {
		((Img) get(peer(self))).format = format;
	}

	public static void setData(Image self, byte[] data) {
		((Img) get(peer(self))).data = data.clone();
	}

	public static int getWidth(Image self) {
		return ((Img) get(peer(self))).width;
	}

	public static int getHeight(Image self) {
		return ((Img) get(peer(self))).height;
	}

	// ---- SymbolSet and Symbol ----

	public static void destroy(SymbolSet self, long peer) {
		remove(peer);
	}

	@SuppressWarnings("unchecked")
	public static int size(SymbolSet self) {
		return ((List<Long>) get(peer(self))).size();
	}

	@SuppressWarnings("unchecked")
	public static long firstSymbol(SymbolSet self, long peer) {
		List<Long> symbols = (List<Long>) get(peer);
		for (int i = 0; i + 1 < symbols.size(); i++) {
			((Found) get(symbols.get(i))).next = symbols.get(i + 1);
		}
		return symbols.isEmpty() ? 0 : symbols.get(0);
	}

	public static void destroy(Symbol self, long peer) {
		remove(peer);
	}

	public static int getType(Symbol self, long peer) {
		return ((Found) get(peer)).type;
	}

	public static String getData(Symbol self) {
		return ((Found) get(peer(self))).text;
	}

	public static byte[] getDataBytes(Symbol self) {
		return ((Found) get(peer(self))).bytes.clone();
	}

	public static long next(Symbol self) {
		return ((Found) get(peer(self))).next;
	}

	/** ZBar's symbol type of a format, 0 for one ZBar does not read. */
	private static int type(BarcodeFormat f) {
		switch (f) {
			case EAN_8: return Symbol.EAN8;
			case UPC_E: return Symbol.UPCE;
			case UPC_A: return Symbol.UPCA;
			case EAN_13: return Symbol.EAN13;
			case ITF: return Symbol.I25;
			case RSS_14: return Symbol.DATABAR;
			case RSS_EXPANDED: return Symbol.DATABAR_EXP;
			case CODABAR: return Symbol.CODABAR;
			case CODE_39: return Symbol.CODE39;
			case PDF_417: return Symbol.PDF417;
			case QR_CODE: return Symbol.QRCODE;
			case CODE_93: return Symbol.CODE93;
			case CODE_128: return Symbol.CODE128;
			default: return 0;
		}
	}
}
