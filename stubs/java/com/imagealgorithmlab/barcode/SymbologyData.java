/*
 * Stand-in for the result type of a licensed camera barcode decoder engine that no registry serves
 * (used by the SDK's ZMScanner): the symbology's name, the text and the bytes read.
 */
package com.imagealgorithmlab.barcode;

public class SymbologyData {
	private final String name;
	private String mData;
	private byte[] mBytes;

	public SymbologyData(String name, String data, byte[] bytes) {
		this.name = name;
		this.mData = data;
		this.mBytes = bytes;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return mData;
	}

	public byte[] getBytes() {
		return mBytes;
	}

	public void setmData(String data) {
		this.mData = data;
	}

	public void setmBytes(byte[] bytes) {
		this.mBytes = bytes;
	}
}
