/*
 * Drives the inventory screen in Robolectric. One test connects, starts scanning, and waits until
 * the rows have counted six reads in all. It then stops scanning and checks that there is one row
 * for each of the three EPCs. The other test takes the screen down first and checks that
 * connecting then ends in the failure toast. The wait loop sleeps briefly and runs the main looper
 * each turn, so work posted to the main thread, such as list updates, gets to run.
 */
package com.android.hdhe.uhf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.rfid.TagField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the UHF demo's inventory screen connects to the module on its serial port, and while
 * scanning lists each tag of stubs/uhf/tags.json once with how often it was read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UhfDemoTest {

	@Test
	public void inventoryListsEachTagWithItsCount() {
		TagField.reset();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			MainActivity demo = screen.get();
			Button connect = demo.findViewById(R.id.button_connect);
			connect.performClick();
			// The button's new label is how the test sees that the module answered.
			assertEquals("已连接", connect.getText().toString());

			Button start = demo.findViewById(R.id.button_start);
			start.performClick();
			assertEquals("停止扫描", start.getText().toString());
			ListView list = demo.findViewById(R.id.listView_data);
			// The 15-second deadline turns a scan that never yields rows into a failure instead of
			// a hung test.
			long end = System.currentTimeMillis() + 15000;
			// The loop waits for six reads summed over all rows, not six rows, so at least one tag
			// must be read more than once before scanning stops.
			while (list.getAdapter() == null || count(list.getAdapter()) < 6) {
				if (System.currentTimeMillis() > end) {
					fail("no inventory");
				}
				sleep();
				shadowOf(Looper.getMainLooper()).idle();
			}
			// A second click on the same button stops the scan and puts its label back.
			start.performClick();
			assertEquals("开始扫描", start.getText().toString());

			ListAdapter rows = list.getAdapter();
			Set<Object> epcs = new HashSet<Object>();
			for (int i = 0; i < rows.getCount(); i++) {
				epcs.add(((Map<?, ?>) rows.getItem(i)).get("EPC"));
			}
			// Three rows for three EPCs, however many reads were counted: repeated reads of a tag
			// must raise its COUNT rather than add a row.
			assertEquals(3, rows.getCount());
			assertTrue(epcs.contains("E28011700000020A1B2C3D01"));
			assertTrue(epcs.contains("E28011700000020A1B2C3D02"));
			assertTrue(epcs.contains("300833B2DDD9014000000003"));
		} finally {
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void connectFailsWhenTheModuleDoesNotAnswer() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity demo = screen.get();
		// leaving the screen powers the module off and closes the port
		screen.pause().stop().destroy();
		// The port is closed, so the module cannot answer, and the click ends in the failure
		// toast.
		demo.findViewById(R.id.button_connect).performClick();
		assertEquals("未能连接模块，请重试", ShadowToast.getTextOfLatestToast());
	}

	/** The reads of all rows. */
	private static int count(ListAdapter rows) {
		int n = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row's map holds its read count as an Integer under COUNT, and the counts are
			// summed over all rows.
			n += (Integer) ((Map<?, ?>) rows.getItem(i)).get("COUNT");
		}
		return n;
	}

	private static void sleep() {
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			// An interrupt fails the test rather than letting the loop go on without pausing.
			throw new AssertionError(e);
		}
	}
}
