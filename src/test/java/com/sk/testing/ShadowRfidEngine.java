package com.sk.testing;

import com.cynodex.data.GlobalData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of the engine's RFID natives in GlobalData, until the engine stand-in is merged into
 * this branch: it records what the form hands the engine when a UHF read ends
 * (JniClouRFIDData: the EPC and TID lists; JniClouRFIDCancel). Tests that use it instrument
 * com.cynodex.data.GlobalData and com.sk.application.SKInfoApplication: in instrumented classes
 * Robolectric makes System.loadLibrary a no-op, and the engine library must not be loaded in
 * their sandbox, since the JVM lets only one class loader (the sandbox of the other tests) load it.
 */
@Implements(GlobalData.class)
public class ShadowRfidEngine {

	public static final List<String[][]> reads = new ArrayList<String[][]>();
	public static int cancels = 0;

	public static void reset() {
		reads.clear();
		cancels = 0;
	}

	@Implementation
	protected void JniClouRFIDData(String[] arrEpc, String[] arrTid) {
		reads.add(new String[][]{arrEpc, arrTid});
	}

	@Implementation
	protected void JniClouRFIDCancel() {
		cancels++;
	}
}
