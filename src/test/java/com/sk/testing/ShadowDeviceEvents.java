package com.sk.testing;

import com.cynodex.SKCynoDex;
import com.mivino.lang.SGByteStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of the engine's device natives in SKCynoDex, until the engine stand-in is merged
 * into this branch: it records the device events the app reports (JniNotifyDeviceEventType) and
 * the scanner data a form hands the engine (JniAsyncScanerData, read back as the engine reads it:
 * int success, string data). Tests that use it instrument com.cynodex.SKCynoDex and
 * com.sk.application.SKInfoApplication (see ShadowEngineSession).
 */
@Implements(SKCynoDex.class)
public class ShadowDeviceEvents {

	public static final List<Integer> events = new ArrayList<Integer>();
	public static final List<String> scannerData = new ArrayList<String>();

	public static void reset() {
		events.clear();
		scannerData.clear();
	}

	@Implementation
	protected static void JniNotifyDeviceEventType(int eventType) {
		events.add(eventType);
	}

	@Implementation
	protected static void JniAsyncScanerData(byte[] pData, int nDataSize) {
		SGByteStream in = new SGByteStream(pData, 0, nDataSize, true);
		in.readInt();
		scannerData.add(in.readString());
	}
}
