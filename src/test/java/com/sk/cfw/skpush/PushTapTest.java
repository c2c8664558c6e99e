package com.sk.cfw.skpush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sk.cfw.skpush.huaweiPush.DeeplinkActivity;
import com.sk.cfw.skpush.mzpush.MeizuNotiActivity;
import com.sk.cfw.skpush.opush.OPushNotiActivity;
import com.sk.cfw.skpush.vivopush.VivoPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tap on a notification of the maker's push system opens the page it names, with the message in
 * the query of its data (type, msgid, content); the page hands the message on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

	private static Intent tap(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("selsaria://push?" + query));
	}

	private static final List<Class<? extends Activity>> PAGES = Arrays.asList(DeeplinkActivity.class,
			MeizuNotiActivity.class, OPushNotiActivity.class, VivoPushActivity.class);

	@Test
	public void tapOpensTheMessageOnTheMainScreen() {
		MainScreen.start();
		for (Class<? extends Activity> page : PAGES) {
			String content = "Hello from " + page.getSimpleName();
			Activity opened = Robolectric.buildActivity(page, tap("type=0&msgid=3&content=" + content))
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();

			assertTrue(opened.isFinishing());
			assertNull(page.getSimpleName(), shadowOf(opened).getNextStartedActivity());
			assertTrue(MainScreen.popupTexts(), MainScreen.popupTexts().contains("|" + content + "|"));
		}
	}

	// A type that is not a number, or a tap without data, hands nothing on; the page closes and
	// the welcome screen opens in its place.
	@Test
	public void badTypeHandsNothingOn() {
		for (Class<? extends Activity> page : PAGES) {
			for (Intent tap : Arrays.asList(tap("type=x&msgid=3&content=Hi"), new Intent(Intent.ACTION_VIEW))) {
				int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
				Activity opened = Robolectric.buildActivity(page, tap).setup().get();

				assertTrue(opened.isFinishing());
				assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
				Intent welcome = shadowOf(opened).getNextStartedActivity();
				assertNotNull(page.getSimpleName(), welcome);
				assertEquals("com.sk.ui.activitys.welcome", welcome.getComponent().getClassName());
			}
		}
	}
}
