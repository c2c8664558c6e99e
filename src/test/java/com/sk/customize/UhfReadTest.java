package com.sk.customize;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.sk.customize.uhfsdk64.Swing_U.DeviceListActivity;
import com.sk.testing.ShadowRfidEngine;
import com.sk.testing.TestForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.rfid.TagField;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: a form asks the engine's RFID read (8601 to its SKCellCtrlHandler →
 * CellCtrlLoadData.startClouRFIDScanner → message 303 to SKUtil), the reader of the device type
 * reads the tags of stubs/uhf/tags.json, and they come back through the FILTER_UHF_SCANER_RESULT
 * broadcast into the engine (JniClouRFIDData), each once; stop (305) ends the inventory; 308 writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.cynodex.data.GlobalData", "com.sk.application.SKInfoApplication"},
		shadows = ShadowRfidEngine.class)
public class UhfReadTest {

	private static final String[] EPCS = {"E28011700000020A1B2C3D01", "E28011700000020A1B2C3D02", "300833B2DDD9014000000003"};
	private static final String[] TIDS = {"E2801170200012345678AB01", "E2801170200012345678AB02", "E2003412013A1E0011223303"};

	private Activity form;
	private TestForm engineForm;

	@Before
	public void setUp() {
		TagField.reset();
		ShadowRfidEngine.reset();
		SKUtil.uhf_read_type = 1;
		form = Robolectric.buildActivity(Activity.class).setup().get();
		engineForm = new TestForm(form);
	}

	@After
	public void tearDown() {
		if (ShadowRfidEngine.reads.size() + ShadowRfidEngine.cancels == 0) {
			sendToUhf(305, null);
		}
		SKUtil.uhf_device_type = 0;
	}

	@Test
	public void eachReaderBringsTheTagsInFrontOfItIntoTheFormOnce() {
		for (int type : new int[]{5, 7, 8, 9, 12}) {
			String[][] read = read(type);
			assertEquals("device " + type, set(EPCS), set(read[0]));
			assertArrayEquals("device " + type, new String[]{"", "", ""}, read[1]);
		}
		// the HF reader of the AX6737 reads the text kept in the card's first two blocks
		assertArrayEquals(new String[]{"STK00001"}, read(11)[0]);
	}

	@Test
	public void swingReaderIsPickedInItsDeviceListAndReadsEachTagOnce() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:AA:BB:01");
		shadowOf(reader).setName("SwingU-0815");
		shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(reader));

		SKUtil.uhf_device_type = 6;
		ask8601();
		// the first read opens the reader list; the reader is tapped there
		Intent list = shadowOf(form).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
		ActivityController<DeviceListActivity> devices = Robolectric.buildActivity(DeviceListActivity.class, list).setup();
		ListView lv = devices.get().findViewById(com.sk.customize.uhfsdk64.R.id.lv_divice);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		idle();
		// the read asked before the connection has nothing: stopped, the form gets the cancel
		sendToUhf(305, null);
		runUntil(() -> ShadowRfidEngine.cancels == 1);

		// Swing_U reports every sighting of a tag; the form gets each once
		String[][] read = read(6);
		assertEquals(set(EPCS), set(read[0]));
		assertEquals(3, read[0].length);
		devices.pause().stop().destroy();
	}

	@Test
	public void stopEndsTheInventory() {
		SKUtil.uhf_device_type = 5;
		ask8601();
		assertTrue(inventoryRuns());
		assertTrue(sendToUhf(305, null));
		idle();
		assertFalse(inventoryRuns());
		assertEquals(1, ShadowRfidEngine.reads.size() + ShadowRfidEngine.cancels);
	}

	@Test
	public void readersThatWriteWriteTheTagInFront() {
		// no reader, no write
		SKUtil.uhf_device_type = 0;
		assertFalse(sendToUhf(308, "AB12"));
		// the C72 writes the EPC of the tag that answers first, in hex of the text's characters
		SKUtil.uhf_device_type = 5;
		assertTrue(sendToUhf(308, "AB12"));
		assertTrue(set(read(5)[0]).contains("000000000000000041423132"));

		// the HF reader writes the first two blocks of the card
		SKUtil.uhf_device_type = 11;
		assertTrue(sendToUhf(308, "ABCDEFGH"));
		assertArrayEquals(new String[]{"ABCDEFGH"}, read(11)[0]);

		// the Handheld cannot write
		SKUtil.uhf_device_type = 7;
		assertFalse(sendToUhf(308, "AB12"));
	}

	@Test
	public void readTypeTidGivesTheTidsWhereTheReaderReadsThem() {
		SKUtil.uhf_read_type = 0;
		String[][] read = read(7);
		assertEquals(set(TIDS), set(read[1]));
		assertArrayEquals(new String[]{"", "", ""}, read[0]);
	}

	/** Device type type reads for the form; the EPC and TID lists the engine got. */
	private String[][] read(int type) {
		SKUtil.uhf_device_type = type;
		int before = ShadowRfidEngine.reads.size();
		int cancels = ShadowRfidEngine.cancels;
		ask8601();
		runUntil(() -> ShadowRfidEngine.reads.size() > before || ShadowRfidEngine.cancels > cancels);
		assertEquals("device " + type + " cancelled", before + 1, ShadowRfidEngine.reads.size());
		return ShadowRfidEngine.reads.get(before);
	}

	/** The engine asks the form to read RFID tags (function 8601). */
	private void ask8601() {
		engineForm.send(8601);
	}

	private boolean sendToUhf(int what, String text) {
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putString("string", text);
		msg.setData(data);
		return SKUtil.handleMessage(form, null, msg);
	}

	private static boolean inventoryRuns() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("RFIDWithUHF inventory") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	private static java.util.Set<String> set(String[] a) {
		return new java.util.HashSet<String>(Arrays.asList(a));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the readers' threads and the main looper run until done. */
	private static void runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}
}
