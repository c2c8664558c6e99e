package com.sk.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;

import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;
import com.cynodex.engine.Engine;
import com.sk.ui.activitys.pad.MainActivity_Pad;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: an NFC tag held to the main screen (an NDEF intent to BaseMainFragmentActivity.onNewIntent;
 * MainActivity_Pad keeps it, MainActivity_Phone overrides it without the tag part) is read by SKNFCUtil, decoded and queued in SKNFCDataManger, and the engine is told (device event
 * 21); the form in front, a new customer, then asks for it (function 8500) and hands the tag's text
 * to the engine, which writes it into the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class NfcFormTest {

	private ActivityController<MainActivity_Pad> screen;
	private Activity form;

	@Before
	public void setUp() {
		EngineLogin.as("alice");
		// the beep of a read: a sound of 200 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		screen = Robolectric.buildActivity(MainActivity_Pad.class).setup();
		CellCtrlGroup group = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 101)).setup().get();
		settle();
		EngineLogin.tap(group.getLocalActivityManager().getActivity("101").findViewById(10102));
		settle();
		form = group.getLocalActivityManager().getActivity("102");
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void tagTextReachesTheFormInFront() {
		screen.newIntent(tag(NdefRecord.createTextRecord("en", encode("YOUR_NFC_DECODE_KEY", "ASSET-0042"))));
		settle();

		assertTrue(Engine.getNotes().containsAll(Arrays.asList("device 21", "scan true ASSET-0042")));
		assertEquals("ASSET-0042", EngineLogin.edit(form.findViewById(10202)).getText().toString());
	}

	@Test
	public void intentWithoutTagTextIsIgnored() {
		screen.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
		screen.newIntent(tag(NdefRecord.createTextRecord("en", "")));
		settle();
		assertFalse(Engine.getNotes().toString(), Engine.getNotes().contains("device 21"));
	}

	private static Intent tag(NdefRecord record) {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{new NdefMessage(record)});
		return intent;
	}

	/** text as the tags carry it: PasswordRijndael's format under key. */
	private static String encode(String key, String text) {
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		byte[] k = new SGMd5().getMD5ofStr16Byte(key);
		byte[] enc = SGRijndael.padEncrypt(plain, 0, plain.length, SGRijndael.makeKey(k, 16), 16);
		StringBuilder hex = new StringBuilder();
		for (byte b : enc) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
