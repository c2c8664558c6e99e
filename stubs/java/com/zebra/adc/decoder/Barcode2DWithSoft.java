// Stand-in for com.zebra.adc.decoder.Barcode2DWithSoft, the 2D soft-decoder scan engine of the
// Chainway SDK (subclassed by com.custom.Barcode2DSoftHuace), which no registry serves. What lies
// in front of the engine comes from the data file of the stand-ins (standin.rfid.TagField, the
// "barcodes" of stubs/uhf/tags.json, each seen once). scan() decodes on a worker thread for
// DECODE_MS and tells both callbacks onScanComplete(symbology, length, data): the length of the
// barcode, -1 when none was in front of the engine, -2 when stopScan ended the scan.
package com.zebra.adc.decoder;

import android.content.Context;

import standin.rfid.TagField;

public class Barcode2DWithSoft {

	/** How long a decode takes (ms). */
	private static final int DECODE_MS = 100;

	public interface ScanCallback {
		void onScanComplete(int symbology, int length, byte[] data);
	}

	public interface BarcodeScanCallback {
		void onScanComplete(int symbology, int length, byte[] data);
	}

	private boolean open;
	private ScanCallback callback;
	private BarcodeScanCallback callback2;
	private Thread decoding;

	protected Barcode2DWithSoft() {
	}

	public synchronized boolean open(Context context) {
		TagField.get();
		open = context != null;
		return open;
	}

	public synchronized boolean close() {
		stopScan();
		open = false;
		return true;
	}

	public synchronized void setScanCallback(ScanCallback callback) {
		this.callback = callback;
	}

	public synchronized void setScanCallback2(BarcodeScanCallback callback) {
		this.callback2 = callback;
	}

	/** Starts a decode; nothing happens while the engine is closed or decoding. */
	public synchronized void scan() {
		if (!open || decoding != null) {
			return;
		}
		decoding = new Thread("Barcode2DWithSoft decode") {
			@Override
			public void run() {
				try {
					Thread.sleep(DECODE_MS);
				} catch (InterruptedException e) {
					report(-2, null);
					return;
				}
				String code = TagField.get().nextBarcode();
				if (code == null) {
					report(-1, null);
				} else {
					byte[] data = code.getBytes();
					report(data.length, data);
				}
			}
		};
		decoding.start();
	}

	public void stopScan() {
		Thread t;
		synchronized (this) {
			t = decoding;
		}
		if (t != null) {
			t.interrupt();
		}
	}

	private void report(int length, byte[] data) {
		ScanCallback c;
		BarcodeScanCallback c2;
		synchronized (this) {
			decoding = null;
			c = callback;
			c2 = callback2;
		}
		if (c2 != null) {
			c2.onScanComplete(0, length, data);
		}
		if (c != null) {
			c.onScanComplete(0, length, data);
		}
	}
}
