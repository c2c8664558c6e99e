/*
 * Drives LoginActivity under Robolectric against the server that PlatformServerRule starts, typing
 * credentials with typeLogin and taking the screen the login starts with nextStarted. Each test
 * then checks both sides of the login: the app's screens and stored state (GlobalData,
 * ShareManager) and the server's sessions read through standIn.server. Results that cannot be read
 * right after the click, such as an error label or a closed session, are awaited with waitFor.
 */
package com.sk.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.server.PduSession;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.pad.MainActivity_Pad;
import com.sk.ui.activitys.phone.MainActivity_Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static com.sk.testing.PlatformServerRule.ALICE;
import static com.sk.testing.PlatformServerRule.ALICE_PASSWORD;
import static com.sk.testing.PlatformServerRule.nextStarted;
import static com.sk.testing.PlatformServerRule.typeLogin;
import static com.sk.testing.PlatformServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 and 2 against the platform server stand-in: log in (up to the design load and the main
 * screen), a wrong password, the SMS code of a login, and the remembered password that logs in by
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest {

	/**
	 * A rule field is made again for each test instance, so each test gets its own server and its
	 * own list of sessions.
	 */
	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();

	@Test
	public void logsInAndLoadsTheDesign() {
		// setup() takes the login screen through create, start and resume, so its views exist
		// before typeLogin fills them.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, ALICE, ALICE_PASSWORD);

		// The login ends by starting the main screen; this intent is later used to build that
		// screen with the extras the login put in it.
		Intent main = nextStarted();
		assertEquals(MainActivity_Phone.class.getName(), main.getComponent().getClassName());
		// the server: alice is logged in to domain 1
		List<PduSession> online = standIn.server.getOnlineSessions(ALICE);
		// Exactly one online session for alice, and it is in domain 1.
		assertEquals(1, online.size());
		assertEquals(1, online.get(0).getDomainId());
		// RETURN_DOMAIN: the domain's web server is the stand-in's web port
		assertEquals(standIn.server.getWebServer(), GlobalData.getInstance().GetDomainWebServer());
		assertTrue(GlobalData.getInstance().isIsLogIn());
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals(ALICE, ShareManager.getUserName(ctx));
		assertTrue(ShareManager.getUserAutoLogin(ctx));
		// the engine has the design: the main screen shows its modules and the logged-in user
		ActivityController<MainActivity_Phone> phone = Robolectric.buildActivity(MainActivity_Phone.class, main).setup();
		// The tab labels come from the design the engine loaded, in this order.
		assertEquals(Arrays.asList("Sales", "Tasks", "Inventory", "Approval", "More"),
				EngineLogin.texts(phone.get().findViewById(R.id.line_tab_btn)));
		assertEquals("Alice Chen", EngineLogin.texts(phone.get().findViewById(R.id.left_menu_title_txt)).get(0));
		// The main screen is taken through pause, stop and destroy before the test ends.
		phone.pause().stop().destroy();
	}

	/**
	 * The xlarge-land qualifiers make the login choose the pad screen instead of the phone one.
	 */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void logsInToThePadScreenOnAPad() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, ALICE, ALICE_PASSWORD);

		Intent main = nextStarted();
		assertEquals(MainActivity_Pad.class.getName(), main.getComponent().getClassName());
		ActivityController<MainActivity_Pad> pad = Robolectric.buildActivity(MainActivity_Pad.class, main).setup();
		// The whole pad window is searched for the Sales text rather than one view id.
		assertTrue(EngineLogin.texts(pad.get().getWindow().getDecorView()).contains("Sales"));
		assertEquals(1, standIn.server.getOnlineSessions(ALICE).size());
		pad.pause().stop().destroy();
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This is not ALICE_PASSWORD, so the server refuses the login.
		typeLogin(login, ALICE, "alice2024");

		TextView error = (TextView) login.findViewById(R.id.tv_login_error);
		// The error label becomes visible only once the server's refusal has been handled.
		waitFor("the error message", () -> error.getVisibility() == View.VISIBLE);
		assertEquals(login.getString(R.string.login_error_no_user), error.getText().toString());
		// A refused login leaves alice with no online session.
		assertTrue(standIn.server.getOnlineSessions(ALICE).isEmpty());
		// the app has closed its connection
		waitFor("the session to close", () -> !standIn.server.getSessions().get(0).isOpen());
	}

	@Test
	public void smsCodeCompletesTheLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Bob's login does not go straight to the main screen; the server asks for an SMS code
		// first.
		typeLogin(login, PlatformServerRule.BOB, PlatformServerRule.BOB_PASSWORD);

		// Polls until the newest alert dialog exists and is showing.
		waitFor("the SMS code dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the code the server sent to bob's phone
		String code = standIn.server.getSmsCode(PlatformServerRule.BOB_CELLPHONE);
		// The dialog's only input is found by editText and given the code the server generated for
		// bob's cellphone.
		editText(dialog.getWindow().getDecorView()).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Accepting the code finishes the login and starts the phone main screen.
		assertEquals(MainActivity_Phone.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(1, standIn.server.getOnlineSessions(PlatformServerRule.BOB).size());
	}

	@Test
	public void rememberedPasswordLogsInByItself() {
		// The controller is kept so this first login screen can be destroyed before the app starts
		// again.
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		((CheckBox) first.get().findViewById(R.id.cb_remember)).setChecked(true);
		typeLogin(first.get(), ALICE, ALICE_PASSWORD);
		// Takes the first login's main-screen start, so the later nextStarted check sees the
		// second login's start.
		nextStarted();
		first.pause().stop().destroy();

		// the app starts again: the login screen fills in the account and logs in without a tap
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The password field is filled from the remembered value without typing.
		assertEquals(ALICE_PASSWORD, ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		assertEquals(MainActivity_Phone.class.getName(), nextStarted().getComponent().getClassName());
		List<PduSession> sessions = standIn.server.getSessions();
		// One session per login: the first from the destroyed screen, the second from the
		// automatic login.
		assertEquals(2, sessions.size());
		waitFor("the first session to close", () -> !sessions.get(0).isOpen());
		assertTrue(sessions.get(1).isAuthenticated());
	}

	/**
	 * Depth-first search of the view tree: returns v if it is an EditText, else the first EditText
	 * among its children in child order, else null; a dialog holding one input and two buttons
	 * gives that input.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
