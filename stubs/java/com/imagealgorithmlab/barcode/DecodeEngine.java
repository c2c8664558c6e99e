/*
 * Stand-in for a licensed camera barcode decoder engine that no registry serves (used by the SDK's
 * ZMScanner). The licence stays in force: init finds the licence file lic.data in the folder it is
 * given, and without it nothing is decoded. Frames are decoded for real (ZXing, through
 * pax.terminal.Barcodes) for the symbologies turned on, named as ZMScanner names them.
 */
package com.imagealgorithmlab.barcode;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pax.terminal.Barcodes;

public class DecodeEngine {

	/** The engine's symbology names, on or off. */
	private static final Map<String, Boolean> codes = new LinkedHashMap<>();
	private static boolean licensed;
	private static volatile boolean killed;

	static {
		for (String n : new String[] { "UPC-A", "UPC-E", "EAN-13", "EAN-8", "C39", "C128", "I25", "C93",
				"GS1 DATABAR", "MSI", "CODEBLOCK F", "PDF417", "MICROPDF", "MAXICODE", "QR CODE", "DATA MATRIX",
				"AZTEC", "HAXIN", "MATRIX 25", "TRIOPTIC", "STRAIGHT 25", "TELEPEN", "C11", "NEC25", "CodaBar",
				"HK25", "Postal", "UPC" }) {
			codes.put(n, Boolean.FALSE);
		}
	}

	public static synchronized void init(Context context, String key, String path) {
		File lic = new File(path, "lic.data");
		licensed = key != null && !key.isEmpty() && lic.isFile() && lic.length() > 0;
		killed = false;
	}

	public static synchronized void setCodeTypeOn(String... names) {
		for (String n : names) {
			codes.put(n, Boolean.TRUE);
		}
	}

	public static synchronized void setCodeTypeOff(String... names) {
		for (String n : names) {
			codes.put(n, Boolean.FALSE);
		}
	}

	public static synchronized SymbologySettingItem[] GetCodeTypeList() {
		List<SymbologySettingItem> list = new ArrayList<>();
		for (Map.Entry<String, Boolean> e : codes.entrySet()) {
			list.add(new SymbologySettingItem(e.getKey(), e.getValue()));
		}
		return list.toArray(new SymbologySettingItem[0]);
	}

	/** null when nothing was read, the engine is not licensed, or it was killed. */
	public static SymbologyData startDecode(byte[] frame, int width, int height) {
		Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		synchronized (DecodeEngine.class) {
			if (!licensed) {
				return null;
			}
			killed = false;
			for (BarcodeFormat f : BarcodeFormat.values()) {
				Boolean on = codes.get(name(f));
				if (on != null && on) {
					formats.add(f);
				}
			}
		}
		Result r = Barcodes.readFrame(frame, width, height, formats);
		if (r == null || killed) {
			return null;
		}
		byte[] bytes = Barcodes.bytes(r);
		return new SymbologyData(name(r.getBarcodeFormat()), new String(bytes, StandardCharsets.UTF_8), bytes);
	}

	/** Stops a decode in progress: its result is dropped. */
	public static void kill() {
		killed = true;
	}

	private static String name(BarcodeFormat f) {
		switch (f) {
			case UPC_A: return "UPC-A";
			case UPC_E: return "UPC-E";
			case EAN_13: return "EAN-13";
			case EAN_8: return "EAN-8";
			case CODE_39: return "C39";
			case CODE_128: return "C128";
			case ITF: return "I25";
			case CODE_93: return "C93";
			case RSS_14:
			case RSS_EXPANDED: return "GS1 DATABAR";
			case PDF_417: return "PDF417";
			case MAXICODE: return "MAXICODE";
			case QR_CODE: return "QR CODE";
			case DATA_MATRIX: return "DATA MATRIX";
			case AZTEC: return "AZTEC";
			case CODABAR: return "CodaBar";
			default: return f.name();
		}
	}
}
