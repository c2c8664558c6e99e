/*
 * Stand-in for the terminal's scanner apps, which no registry serves: the camera scanner apps that
 * ScannerManager starts by intent (the actions of ScannerManagerA920 and ScannerManagerD800). The
 * host hands it the intent the app started (answer); it reads, for real, the barcode placed in
 * front of the camera (Barcodes.place) and tells the app as the scanner apps do, by the broadcast
 * com.pax.barcode.receiver: "resume", then the barcode (format and content; symbology and rawdata
 * for the laser scanner), or "cancel" when there is none, then "destory".
 */
package pax.terminal;

import android.content.Context;
import android.content.Intent;

import com.google.zxing.Result;

import java.util.Arrays;
import java.util.List;

public final class ScannerApp {

	static final String RECEIVER = "com.pax.barcode.receiver";
	private static final String LASER = "com.pax.moto.scanner.CaptureActivity";
	private static final List<String> ACTIONS = Arrays.asList("com.pax.zxing.client.android.CaptureActivity",
			"com.pax.codecorp.CortexScan", "com.pax.scanner.SanIt", "com.pax.scanner.Scans",
			"com.google.zxing.client.android.CaptureActivity", LASER);

	private ScannerApp() {
	}

	/** Answers the intent that started the scanner app; false when it is not a scanner app's. */
	public static boolean answer(Context context, Intent started) {
		if (started == null || !ACTIONS.contains(started.getAction())) {
			return false;
		}
		context.sendBroadcast(new Intent(RECEIVER).putExtra("action", "resume"));
		Result r = Barcodes.readPlaced(null);
		if (r == null) {
			context.sendBroadcast(new Intent(RECEIVER).putExtra("action", "cancel"));
		} else if (LASER.equals(started.getAction())) {
			context.sendBroadcast(new Intent(RECEIVER).putExtra("symbology", r.getBarcodeFormat().name())
					.putExtra("rawdata", r.getText()));
		} else {
			context.sendBroadcast(new Intent(RECEIVER).putExtra("format", r.getBarcodeFormat().name())
					.putExtra("content", r.getText()));
		}
		context.sendBroadcast(new Intent(RECEIVER).putExtra("action", "destory"));
		return true;
	}
}
