/*
 * Stand-in for the result type of a camera barcode decoder engine that no registry serves (used by
 * the SDK's CHScanner): the bytes read, their count, and the engine's code of the symbology.
 */
package com.srt.decoder;

public class DecodeResult {
	public int length;
	public byte[] byteBarcodeData;
	public byte codeId;

	public DecodeResult() {
	}
}
