/*
 * Drives the single-tag screen through its own views in Robolectric. Each test resets TagField,
 * builds the activity, sets the spinners and text fields, and clicks one button. It then checks
 * either the text shown in the read field or the latest toast. The activity is taken down in
 * finally, so a failed assertion does not leave it running into the next test.
 */
package com.android.hdhe.uhf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.rfid.TagField;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The UHF demo's single-tag screen, laid out by the numbers of its hand-written R (pinned in
 * public.xml): words of the chosen bank of the tag in front are read from the module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Iso18000_6CTest {

	@Test
	public void readsTheChosenBankOfTheTag() {
		// Clears TagField first, so a lock or write done by another test cannot change what this
		// one reads.
		TagField.reset();
		ActivityController<ISO18000_6C> screen = Robolectric.buildActivity(ISO18000_6C.class).setup();
		try {
			ISO18000_6C demo = screen.get();
			((Spinner) demo.findViewById(R.id.spinner_membank)).setSelection(2);
			// A spinner's selection reaches its listener through a posted callback, so the main
			// looper is run before the other fields are set.
			shadowOf(Looper.getMainLooper()).idle();
			((EditText) demo.findViewById(R.id.edittext_addr)).setText("0");
			((EditText) demo.findViewById(R.id.edittext_length)).setText("2");
			demo.findViewById(R.id.button_read).performClick();
			// Two words from address 0 are 32 bits, which are printed as the 8 hex digits E2801170
			// after the EPC of the tag in front.
			assertEquals(" EPC:E28011700000020A1B2C3D01\n Data:E2801170\n\n",
					((EditText) demo.findViewById(R.id.linearLayout_readData)).getText().toString());
		} finally {
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void writeWithoutAnAddressIsRefused() {
		TagField.reset();
		ActivityController<ISO18000_6C> screen = Robolectric.buildActivity(ISO18000_6C.class).setup();
		try {
			ISO18000_6C demo = screen.get();
			((EditText) demo.findViewById(R.id.editTextPassword)).setText("00000000");
			((EditText) demo.findViewById(R.id.edittext_write)).setText("1234");
			demo.findViewById(R.id.button_write).performClick();
			// The address field is left empty, and the toast shows the write was refused on that
			// ground.
			assertEquals("起始地址不能为空", ShadowToast.getTextOfLatestToast());
		} finally {
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void locksTheChosenBankInTheChosenWay() {
		TagField.reset();
		ActivityController<ISO18000_6C> screen = Robolectric.buildActivity(ISO18000_6C.class).setup();
		try {
			ISO18000_6C demo = screen.get();
			// the USER bank, locked
			((Spinner) demo.findViewById(R.id.spinner_membank)).setSelection(3);
			((Spinner) demo.findViewById(R.id.spinner_lock_type)).setSelection(1);
			// Runs the main looper so that both spinner selections are delivered before the lock
			// is sent.
			shadowOf(Looper.getMainLooper()).idle();
			((EditText) demo.findViewById(R.id.editTextPassword)).setText("00000000");
			demo.findViewById(R.id.button_lock_6c).performClick();

			((EditText) demo.findViewById(R.id.edittext_addr)).setText("0");
			((EditText) demo.findViewById(R.id.edittext_write)).setText("1234");
			demo.findViewById(R.id.button_write).performClick();
			// The same password and data are then written to the locked bank, and the screen is
			// expected to report the write as failed.
			assertEquals("写数据失败", ShadowToast.getTextOfLatestToast());
		} finally {
			screen.pause().stop().destroy();
		}
	}
}
