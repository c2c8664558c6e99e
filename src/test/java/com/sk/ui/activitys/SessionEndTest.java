package com.sk.ui.activitys;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.cynodex.engine.Engine;
import com.sk.cfw.selsaria.R;
import com.sk.constants.SKConstants;
import com.sk.manager.ShareManager;
import com.sk.server.PduSession;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.pad.MainActivity_Pad;
import com.sk.ui.activitys.phone.MainActivity_Phone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.sk.testing.PlatformServerRule.ALICE;
import static com.sk.testing.PlatformServerRule.ALICE_PASSWORD;
import static com.sk.testing.PlatformServerRule.nextStarted;
import static com.sk.testing.PlatformServerRule.typeLogin;
import static com.sk.testing.PlatformServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: logging out (drawer, settings, pad screen), and the sessions the server ends or loses (SKInfoApplication's
 * handler): kicked off (15), shot off (30) and design being committed (34) as the engine reports
 * them, domain stopped (31), and a broken connection that the app restores (31, then 12).
 * Each starts logged in as alice.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private PduSession session;
	private Intent main;

	@Before
	public void logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, ALICE, ALICE_PASSWORD);
		main = nextStarted();
		session = standIn.server.getOnlineSessions(ALICE).get(0);
	}

	// The drawer of the phone screen, the settings and the pad screen's menu each end the
	// session: back at the login screen, the engine logged out, the server without alice.
	@Test
	public void logOutFromTheDrawerTheSettingsAndThePadScreen() {
		ActivityController<MainActivity_Phone> phone = Robolectric.buildActivity(MainActivity_Phone.class, main).setup();
		phone.get().findViewById(R.id.rl_loginout).performClick();
		assertLoggedOut(phone);

		logIn();
		phone = Robolectric.buildActivity(MainActivity_Phone.class, main).setup();
		// the drawer's settings entry opens them with showChangePass false
		phone.get().findViewById(R.id.rl_managesys).performClick();
		Intent settings = shadowOf(phone.get()).getNextStartedActivity();
		Robolectric.buildActivity(MoreActivity.class, settings).setup().get().findViewById(R.id.logoutButton).performClick();
		assertLoggedOut(phone);

		RuntimeEnvironment.setQualifiers("xlarge-land");
		logIn();
		ActivityController<MainActivity_Pad> pad = Robolectric.buildActivity(MainActivity_Pad.class, main).setup();
		pad.get().findViewById(R.id.ll_right_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sign_out).performClick();
		assertLoggedOut(pad);
	}

	/** Confirms the logout; the system then destroys the main screen (CLEAR_TOP). */
	private void assertLoggedOut(ActivityController<?> mainScreen) {
		ShadowDialog.getLatestDialog().findViewById(com.selsaria.skcommonui.R.id.tv_confirm).performClick();
		Intent back = nextStarted();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(GlobalData.getInstance().isIsLogIn());
		assertFalse(ShareManager.getUserAutoLogin(app));
		assertEquals("", Engine.JniGetTopModuleJson());
		mainScreen.pause().stop().destroy();
		waitFor("the server to close the session", () -> !session.isOpen());
		assertTrue(standIn.server.getOnlineSessions(ALICE).isEmpty());
	}

	@Test
	public void kickedOffByTheServer() {
		assertEquals(1, standIn.server.kick(ALICE));

		Intent back = assertBackAtLogin(R.string.cell_warn_login_other);
		waitFor("the app to close the session", () -> !session.isOpen());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		assertEquals(app.getString(R.string.cell_warn_login_other),
				((TextView) login.findViewById(R.id.tv_login_error)).getText().toString());
	}

	// 30 and 34 reach the app's handler from the engine, through SKCfwPduProcessor.getAppHandler.
	@Test
	public void shotOffAndDesignCommittingAsTheEngineReportsThem() {
		Handler appHandler = GlobalData.getInstance().GetCfwPduProcessor().getAppHandler();
		appHandler.sendEmptyMessage(30);
		assertBackAtLogin(R.string.cell_warn_login_shot_off);
		waitFor("the app to close the session", () -> !session.isOpen());

		appHandler.sendEmptyMessage(34);
		assertBackAtLogin(R.string.cell_design_committing);
	}

	@Test
	public void domainStoppedEndsTheSession() throws Exception {
		standIn.server.setDomainStopped(1, true);

		// the app reconnects (after 3 s) and the server refuses the domain
		assertBackAtLogin(R.string.login_error_domain_stopped);
		assertTrue(standIn.server.getOnlineSessions(ALICE).isEmpty());
		assertEquals(2, standIn.server.getSessions().size());
	}

	@Test
	public void brokenConnectionIsRestored() {
		shadowOf(app).clearBroadcastIntents();
		assertEquals(1, standIn.server.drop(ALICE));

		// 31 then, after the reconnect delay, a new login and 12
		waitFor("the reconnect", () -> standIn.server.getOnlineSessions(ALICE).size() == 1
				&& standIn.server.getOnlineSessions(ALICE).get(0) != session);
		waitFor("the reconnected broadcast", () -> hasBroadcast(SKConstants.RECONNECTED_BROADCAST));
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertTrue(GlobalData.getInstance().isIsLogIn());
	}

	/** The app went back to the login screen with the message of stringId and logged out. */
	private Intent assertBackAtLogin(int stringId) {
		Intent back = nextStarted();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(app.getString(stringId), back.getStringExtra(SKConstants.EXTRA_LOGIN_ERROR_MESSAGE));
		assertFalse(GlobalData.getInstance().isIsLogIn());
		assertFalse(ShareManager.getUserAutoLogin(app));
		return back;
	}

	private boolean hasBroadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent intent : sent) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
