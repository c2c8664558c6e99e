package com.pax.api.scanner;

/**
 * A decoded barcode: its symbology and its text.
 */
public class ScanResult {
	private String format;
	private String content;

	public ScanResult() {
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
