package com.sk.ui.activitys.pad;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.cynodex.data.GlobalData;
import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MainActivityPadTest {

	private ActivityController<MainActivity_Pad> controller;
	private MainActivity_Pad pad;

	@Before
	public void login() {
		EngineLogin.as("alice");
	}

	// A television's timer (its rotation) ends with the test: no later test gets its ticks.
	@After
	public void stopTimer() {
		if (pad != null) {
			ReflectionHelpers.<java.util.Timer>getField(pad, "timer").cancel();
		}
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity_Pad.class).setup();
		pad = controller.get();
		settle();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		settle();
	}

	private java.util.List<String> right() {
		return EngineLogin.texts(pad.findViewById(R.id.rightFragment_layout));
	}

	// The left menu holds the modules, a module's sub-menu its cells, a module of cells opens
	// with a tab bar; the first form is the home page, shown in place; forms opened from it stack
	// up with a breadcrumb that leads back.
	@Test
	public void menusFormsInPlaceAndBreadcrumb() {
		start();
		assertTrue(EngineLogin.texts(pad.findViewById(R.id.leftFragment))
				.containsAll(Arrays.asList("Sales", "Tasks", "Inventory", "Approval", "Contacts", "Service")));
		assertTrue(EngineLogin.texts(pad.findViewById(R.id.tv_user_name)).contains("Alice Chen"));
		assertTrue(right().contains("Harbour Foods"));

		EngineLogin.tap(pad.findViewById(10102));
		settle();
		EngineLogin.tap(pad.findViewById(10214));
		settle();
		assertTrue(right().contains("Done"));
		assertEquals(View.VISIBLE, pad.findViewById(R.id.rl_tag_main).getVisibility());
		assertEquals(Arrays.asList("Customers", "New customer"), Arrays.asList(
				EngineLogin.texts(pad.findViewById(R.id.rl_first_tag)).get(0),
				EngineLogin.texts(pad.findViewById(R.id.rl_tag_pad_sub)).get(0)));
		pad.findViewById(R.id.rl_tag_pad_sub).performClick();
		settle();
		assertTrue(pad.findViewById(10202).isShown());
		pad.findViewById(R.id.rl_first_tag).performClick();
		settle();
		assertTrue(pad.findViewById(10110).isShown());

		clickItem(pad.findViewById(R.id.main_list), 0);
		AdapterView<?> subMenu = pad.findViewById(R.id.sub_menu_list);
		assertTrue(EngineLogin.texts(subMenu).containsAll(Arrays.asList("Customers", "New customer", "Reports")));
		clickItem(subMenu, 2);
		assertTrue(EngineLogin.texts(pad.findViewById(R.id.line_tab_btn)).containsAll(Arrays.asList("Gallery", "Sales chart")));
		assertTrue(pad.findViewById(11105).isShown());
	}

	// A tag read on the pad goes, decoded, into the scan field of the form in front.
	@Test
	public void nfcTagTextGoesIntoTheFormInFront() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		start();
		EngineLogin.tap(pad.findViewById(10102));
		settle();

		// the tag holds its text encrypted with the app's NFC key (BaseMainFragmentActivity)
		byte[] plain = "Tag Customer 7".getBytes("UTF-8");
		byte[] key = new SGMd5().getMD5ofStr16Byte("YOUR_NFC_DECODE_KEY");
		byte[] secret = SGRijndael.padEncrypt(plain, 0, plain.length, SGRijndael.makeKey(key, 16), 16);
		StringBuilder hex = new StringBuilder();
		for (byte b : secret) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", hex.toString()));
		// the NFC service fills the tag into the screen's foreground dispatch, which the screen takes paused
		shadowOf(NfcAdapter.getDefaultAdapter(pad)).getIntent().send(pad, 0, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {tag}));
		controller.pause().newIntent(shadowOf(pad).getNextStartedActivity()).resume();
		settle();
		assertEquals("Tag Customer 7", EngineLogin.edit(pad.findViewById(10202)).getText().toString());
	}

	// On a television the pad screen is the big screen: no menu, no touch, forms only.
	@Test
	public void televisionIsTheBigScreen() {
		UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
		shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		start();
		assertTrue(GlobalData.getInstance().isBigScreen());
		assertEquals(View.GONE, pad.findViewById(R.id.leftFragment).getVisibility());
		assertTrue(right().contains("Harbour Foods"));
	}

	// On a television the timer shows the next form every 10 s (its task, run here as the timer does).
	@Test
	public void televisionShowsTheFormsInTurn() {
		UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
		shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		start();
		ReflectionHelpers.<java.util.TimerTask>getField(pad, "task").run();
		settle();
		assertTrue(right().contains("VIP customer"));
		assertFalse(right().contains("Harbour Foods"));
	}
}
