package com.sk.ui.activitys;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;
import com.sk.testing.ShadowDeviceEvents;
import com.sk.testing.TestForm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: an NFC tag held to the main screen (an NDEF intent to BaseMainFragmentActivity.onNewIntent)
 * is read by SKNFCUtil, decoded and queued in SKNFCDataManger, and the engine is told (device event
 * 21); the form the engine then asks for it (function 8500) hands the tag's text to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.cynodex.SKCynoDex", "com.cynodex.data.GlobalData", "com.sk.application.SKInfoApplication"},
		shadows = ShadowDeviceEvents.class)
public class NfcFormTest {

	/** The main screen without its engine-driven content (MainActivity_Phone needs the engine). */
	public static class MainScreen extends BaseMainFragmentActivity {
		@Override
		protected boolean StartCellBUID(int nCellBUId) {
			return false;
		}
	}

	private ActivityController<MainScreen> screen;

	@Before
	public void setUp() {
		ShadowDeviceEvents.reset();
		// the beep of a read: a sound of 200 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		screen = Robolectric.buildActivity(MainScreen.class).setup();
	}

	@Test
	public void tagTextReachesTheFormTheEngineAsks() {
		screen.newIntent(tag(NdefRecord.createTextRecord("en", encode("YOUR_NFC_DECODE_KEY", "ASSET-0042"))));
		assertEquals(Collections.singletonList(21), ShadowDeviceEvents.events);

		new TestForm(screen.get()).send(8500);
		assertEquals(Collections.singletonList("ASSET-0042"), ShadowDeviceEvents.scannerData);
	}

	@Test
	public void intentWithoutTagTextIsIgnored() {
		screen.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
		screen.newIntent(tag(NdefRecord.createTextRecord("en", "")));
		assertTrue(ShadowDeviceEvents.events.isEmpty());
		// the form asked without a tag read hands nothing on
		new TestForm(screen.get()).send(8500);
		assertTrue(ShadowDeviceEvents.scannerData.isEmpty());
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
