package com.pax.api.scanner;

/**
 * A decoded barcode with its data as the raw bytes of the symbol.
 */
public class ScanResultRaw {
	private String format;
	private byte[] content;

	public ScanResultRaw() {
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
