/*
 * Checks the start of the app up to the login screen, running on a plain Application so the app's
 * own startup code stays out. The splash screen hands over to LoginActivity after a delay, a blank
 * account is refused on the screen without starting anything, and the last login's account and
 * encoded password are filled in only while remembering is on.
 */
package com.sk.ui.activitys;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.util.PasswordRijndael;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

	@Test
	public void welcomeLeadsToLogin() {
		welcome splash = Robolectric.buildActivity(welcome.class).setup().get();
		// Runs the splash's delayed work; 600 ms is enough for it to start the login screen and
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void emptyAccountIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("  ");
		((EditText) login.findViewById(R.id.et_password)).setText("secret");

		// An account of only spaces counts as empty, so the tap is refused before any login
		// starts.
		login.findViewById(R.id.btn_login).performClick();

		TextView error = (TextView) login.findViewById(R.id.tv_login_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(login.getString(R.string.login_account_empty), error.getText().toString());
		// Nothing was started, so the refusal stays on this screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	// The password stored encoded by the last login is filled in only while it is remembered.
	@Test
	public void rememberedPasswordIsFilledIn() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShareManager.setUserName(ctx, "alice");
		// The password is stored encoded; the screen must decode it back, spaces and non-ASCII
		// letters included.
		ShareManager.setPassWord(ctx, PasswordRijndael.encode("pa55 wörd"));

		ShareManager.setRemeberPw(ctx, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("alice", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
		assertEquals("pa55 wörd", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

		// With remembering off a new login screen leaves the password field empty even though an
		// encoded password is still stored.
		ShareManager.setRemeberPw(ctx, false);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
	}
}
