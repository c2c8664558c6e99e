package com.sk.customize;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.cynodex.SKControl;
import com.cynodex.engine.Engine;
import com.sk.customize.uhfsdk64.Swing_U.DeviceListActivity;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.views.skButton.SKButton_New;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.rfid.TagField;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the Scan form's (811) Read tags button asks the engine stand-in, whose action has the
 * form read RFID tags (function 8601 to its SKCellCtrlHandler → CellCtrlLoadData.startClouRFIDScanner
 * → message 303 to SKUtil); the reader of the device type reads the tags of stubs/uhf/tags.json,
 * and they come back through the FILTER_UHF_SCANER_RESULT broadcast into the engine
 * (JniClouRFIDData), which puts them, each once, into the form's scanTarget; stop (305) ends the
 * inventory; 308 writes.
 */
@RunWith(RobolectricTestRunner.class)
public class UhfReadTest {

	private static final String[] EPCS = {"E28011700000020A1B2C3D01", "E28011700000020A1B2C3D02", "300833B2DDD9014000000003"};
	private static final String[] TIDS = {"E2801170200012345678AB01", "E2801170200012345678AB02", "E2003412013A1E0011223303"};

	@Rule
	public final ExternalResource session = EngineLogin.session("alice");

	private Activity form;

	@Before
	public void setUp() {
		TagField.reset();
		SKUtil.uhf_read_type = 1;
		form = EngineLogin.openForm(811);
	}

	@After
	public void tearDown() {
		sendToUhf(305, null);
		SKUtil.uhf_device_type = 0;
	}

	@Test
	public void eachReaderBringsTheTagsInFrontOfItIntoTheFormOnce() {
		for (int type : new int[]{5, 7, 8, 9, 12}) {
			String[] read = read(type);
			assertEquals("device " + type, set(EPCS), set(read));
			assertEquals("device " + type, 3, read.length);
		}
		assertEquals(SKControl.GetCtrlText(81101), EngineLogin.edit(form.findViewById(81101)).getText().toString());
		// the HF reader of the AX6737 reads the text kept in the card's first two blocks
		assertArrayEquals(new String[]{"STK00001"}, read(11));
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
		tapReadTags();
		// the first read opens the reader list; the reader is tapped there
		Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
		ActivityController<DeviceListActivity> devices = Robolectric.buildActivity(DeviceListActivity.class, list).setup();
		ListView lv = devices.get().findViewById(com.sk.customize.uhfsdk64.R.id.lv_divice);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		idle();
		// the read asked before the connection has nothing: stopped, the form gets the cancel
		sendToUhf(305, null);
		runUntil(() -> rfidNotes().contains("rfid cancel"));

		// Swing_U reports every sighting of a tag; the form gets each once
		String[] read = read(6);
		assertEquals(set(EPCS), set(read));
		assertEquals(3, read.length);
		devices.pause().stop().destroy();
	}

	@Test
	public void stopEndsTheInventory() {
		SKUtil.uhf_device_type = 5;
		tapReadTags();
		assertTrue(inventoryRuns());
		assertTrue(sendToUhf(305, null));
		idle();
		assertFalse(inventoryRuns());
		assertEquals(1, rfidNotes().size());
	}

	@Test
	public void readersThatWriteWriteTheTagInFront() {
		// no reader, no write
		SKUtil.uhf_device_type = 0;
		assertFalse(sendToUhf(308, "AB12"));
		// the C72 writes the EPC of the tag that answers first, in hex of the text's characters
		SKUtil.uhf_device_type = 5;
		assertTrue(sendToUhf(308, "AB12"));
		assertTrue(set(read(5)).contains("000000000000000041423132"));

		// the HF reader writes the first two blocks of the card
		SKUtil.uhf_device_type = 11;
		assertTrue(sendToUhf(308, "ABCDEFGH"));
		assertArrayEquals(new String[]{"ABCDEFGH"}, read(11));

		// the Handheld cannot write
		SKUtil.uhf_device_type = 7;
		assertFalse(sendToUhf(308, "AB12"));
	}

	@Test
	public void c72WritesTheIdToTheEpcInTidReadModeToo() {
		// the TID bank is the maker's: the ID goes to the EPC whatever the read type
		SKUtil.uhf_read_type = 0;
		SKUtil.uhf_device_type = 5;
		assertTrue(sendToUhf(308, "AB12"));
		SKUtil.uhf_read_type = 1;
		assertTrue(set(read(5)).contains("000000000000000041423132"));
	}

	@Test
	public void hfReaderWritesATextShorterThanItsBlocks() {
		// the AX6737 fills its two blocks with "0" after the text
		SKUtil.uhf_device_type = 11;
		assertTrue(sendToUhf(308, "AB12"));
		assertTrue(read(11)[0].startsWith("AB12"));
	}

	@Test
	public void readTypeTidGivesTheTidsWhereTheReaderReadsThem() {
		SKUtil.uhf_read_type = 0;
		assertEquals(set(TIDS), set(read(7)));
		// the Seuic gives the EPC whatever the read type
		assertEquals(set(EPCS), set(read(8)));
	}

	/** Device type type reads for the form; the tags the engine wrote into the form's scanTarget. */
	private String[] read(int type) {
		SKUtil.uhf_device_type = type;
		int before = rfidNotes().size();
		tapReadTags();
		runUntil(() -> rfidNotes().size() > before);
		assertNotEquals("device " + type, "rfid cancel", rfidNotes().get(before));
		return SKControl.GetCtrlText(81101).split(";");
	}

	/**
	 * A tap on the form's Read tags button (its engine action asks the form for function 8601),
	 * after the time in which the button takes one tap.
	 */
	private void tapReadTags() {
		try {
			Thread.sleep(SKButton_New.TIME_INTERVAL + 100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		EngineLogin.tap(form.findViewById(81104));
		idle();
	}

	/** What the engine got from the form's reads: "rfid N" (N tags) or "rfid cancel". */
	private static java.util.List<String> rfidNotes() {
		java.util.List<String> rfid = new java.util.ArrayList<String>();
		for (String note : Engine.getNotes()) {
			if (note.startsWith("rfid")) {
				rfid.add(note);
			}
		}
		return rfid;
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
