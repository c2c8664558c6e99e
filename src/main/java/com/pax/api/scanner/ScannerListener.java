package com.pax.api.scanner;

/**
 * Told of what the scanner app reads: each barcode, a cancel by the user, and the end of the scan.
 */
public interface ScannerListener {
	void scanOnRead(ScanResult result);

	void scanOnCancel();

	void scanOnComplete();
}
