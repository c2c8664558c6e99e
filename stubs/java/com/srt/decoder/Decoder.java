/*
 * Stand-in for a camera barcode decoder engine that no registry serves (used by the SDK's
 * CHScanner). It decodes the luminance plane of preview frames for real (ZXing, through
 * pax.terminal.Barcodes), for the symbologies turned on, and reports them with the engine's
 * symbology ids and code ids as CHScanner's tables name them.
 */
package com.srt.decoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import pax.terminal.Barcodes;

public class Decoder {

	private boolean connected;
	private final Set<Integer> enabled = new HashSet<>();

	public Decoder() {
	}

	/** 1 when the engine is up. */
	public int InitDecoderEngine(int width, int height) {
		connected = width > 0 && height > 0;
		return connected ? 1 : 0;
	}

	public void setDecodeSearchLimit(int limit) {
	}

	public void setDecodeAttemptLimit(int limit) {
	}

	public void enableSymbology(int symbologyId) {
		enabled.add(symbologyId);
	}

	public void disableSymbology(int symbologyId) {
		enabled.remove(symbologyId);
	}

	public void disconnectFromDecoder() {
		connected = false;
	}

	/** Fills result (length 0 when nothing was read). */
	public void RunDecodeImage(byte[] image, DecodeResult result, int width, int height) {
		result.length = 0;
		if (!connected) {
			return;
		}
		Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		for (BarcodeFormat f : BarcodeFormat.values()) {
			if (enabled.contains(symbologyId(f))) {
				formats.add(f);
			}
		}
		Result r = Barcodes.readFrame(image, width, height, formats);
		if (r == null) {
			return;
		}
		result.byteBarcodeData = Barcodes.bytes(r);
		result.length = result.byteBarcodeData.length;
		result.codeId = codeId(r.getBarcodeFormat());
	}

	/** The engine's symbology id of a format (the ids of CHScanner's symbol list). */
	private static int symbologyId(BarcodeFormat f) {
		switch (f) {
			case AZTEC: return 0x00;
			case CODABAR: return 0x01;
			case CODE_128: return 0x03;
			case CODE_39: return 0x04;
			case CODE_93: return 0x06;
			case DATA_MATRIX: return 0x08;
			case EAN_8: return 0x09;
			case EAN_13: return 0x0A;
			case ITF: return 0x0B;
			case MAXICODE: return 0x0C;
			case PDF_417: return 0x0F;
			case QR_CODE: return 0x11;
			case RSS_14: return 0x12;
			case RSS_EXPANDED: return 0x12;
			case UPC_A: return 0x13;
			case UPC_E: return 0x14;
			default: return -1;
		}
	}

	/** The engine's code id of a format (the keys of CHScanner's code type table). */
	private static byte codeId(BarcodeFormat f) {
		switch (f) {
			case AZTEC: return 0x7A;
			case CODABAR: return 0x61;
			case CODE_128: return 0x6A;
			case CODE_39: return 0x62;
			case CODE_93: return 0x69;
			case DATA_MATRIX: return 0x77;
			case EAN_8: return 0x44;
			case EAN_13: return 0x64;
			case ITF: return 0x65;
			case MAXICODE: return 0x78;
			case PDF_417: return 0x72;
			case QR_CODE: return 0x73;
			case RSS_14:
			case RSS_EXPANDED: return 0x79;
			case UPC_A: return 0x63;
			case UPC_E: return 0x45;
			default: return 0;
		}
	}
}
