/*
 * Requests an OS update by broadcast and waits for the outcome in a shared result file. update
 * deletes any old result, sends the intent with the mode and path extras, and polls until the file
 * holds at least four bytes. It then decodes those bytes as a little-endian int and returns that
 * as the status.
 */
package com.renrelia.ota;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PaxOsUpdateInterface {
	public static final String PAX_ACTION_PAX_OS_UPDATE = "renrelia.intent.PAX_OS_UPDATE";
	public static final String EXTRA_MODE = "update_mode";
	public static final String EXTRA_FILE_PATH = "update_file_path";

	/**
	 * These are the statuses read back from the result file: 0 reports success, and each negative
	 * value names a failure.
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_PACKAGE_ERROR = -1;
	public static final int STATUS_VERIFY_ERROR = -2;
	public static final int STATUS_OTHER_ERROR = -3;
	public static final int STATUS_RPC_OPEN_ERROR = -4;
	public static final int STATUS_EXCEPTION_ERROR = -5;

	public static final String UPDATE_RESULT = "/data/resource/public/updateResult";
	private static final String TAG = "PaxOsUpdateInterface";
	private Context mContext;

	public PaxOsUpdateInterface(Context context) {
		mContext = context;
	}

	/**
	 * Broadcasts an OS update request and blocks until the result file holds a result, or the
	 * thread is interrupted.
	 * @param mode
	 * @param updateFilePath
	 * @return int
	 */
	public int update(int mode, String updateFilePath) {
		Intent intent = new Intent(PAX_ACTION_PAX_OS_UPDATE);
		intent.putExtra(EXTRA_MODE, mode);
		intent.putExtra(EXTRA_FILE_PATH, updateFilePath);
		// Deleting the previous result first keeps the poll below from returning an outcome left
		// over from an earlier update.
		new File(UPDATE_RESULT).delete();
		mContext.sendBroadcast(intent);
		FileInputStream is = null;
		byte[] result = new byte[4];
		// This value is returned unchanged when the thread is interrupted or when reading the file
		// fails.
		int updateRet = STATUS_EXCEPTION_ERROR;

		File file = new File(UPDATE_RESULT);

		// Exits when the file holds a full result or the thread is interrupted. Polling is every
		// 200 ms with no limit.
		while (!file.exists() || file.length() < result.length) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// This restores the interrupt flag that the caught exception cleared, so callers
				// can still see it.
				Thread.currentThread().interrupt();
				return updateRet;
			}
		}
		Log.d(TAG, "update result found at = " + UPDATE_RESULT);

		try {
			is = new FileInputStream(file);
			is.read(result);
			is.close();
			for (int i = 0; i < result.length; i++) {
				Log.d(TAG, "result[" + i + "]=" + result[i]);
			}

			updateRet = bytesToInt(result);
			Log.d(TAG, "update result = " + updateRet);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return updateRet;
	}

	// little-endian
	private static int bytesToInt(byte[] bytes) {
		// The mask stops sign extension. For example, the bytes FE FF FF FF give 0xFFFFFFFE, which
		// is -2, STATUS_VERIFY_ERROR.
		int byte0 = (0x000000FF & ((int) bytes[0]));
		int byte1 = (0x000000FF & ((int) bytes[1]));
		int byte2 = (0x000000FF & ((int) bytes[2]));
		int byte3 = (0x000000FF & ((int) bytes[3]));
		return ((byte3 << 24) | (byte2 << 16) | (byte1 << 8) | byte0);
	}
}
