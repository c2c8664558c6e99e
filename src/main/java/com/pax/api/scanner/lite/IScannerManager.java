package com.pax.api.scanner.lite;

import android.content.Context;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

/**
 * Decoding of camera preview frames inside the app: frames of width x height in the camera's
 * preview format, whose first width*height bytes are the luminance plane. Codec ids run from 1 to
 * 24.
 */
public interface IScannerManager {
	boolean init(Context context, int width, int height);

	void unInit();

	ScanResult startDecode(byte[] data);

	ScanResultRaw startDecodeRaw(byte[] data);

	ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeout);

	void enableCodec(int codec);

	void disableCodec(int codec);
}
