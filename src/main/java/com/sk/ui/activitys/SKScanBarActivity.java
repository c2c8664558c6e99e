package com.sk.ui.activitys;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The camera screen that scans a bar code or QR code for the engine's scan request (function
 * 8000): CellCtrlLoadData.startScanner starts it through zxing's IntentIntegrator
 * (setCaptureActivity), with the prompt, the camera and the bar code picture asked for there.
 * The scanning, the beep, the saved picture and the result given back to the starting activity
 * (which CommonTool reads with IntentIntegrator.parseActivityResult and broadcasts as
 * "SKScanBarActivity.FILTER_SCANER") are zxing's CaptureActivity and CaptureManager.
 * The extra "SKScanBarActivity.SCANER_SYMBOL" (the engine's scan type) is carried along but
 * not read: no code tells what its values mean, so every format zxing knows is decoded.
 */
public class SKScanBarActivity extends CaptureActivity {
}
