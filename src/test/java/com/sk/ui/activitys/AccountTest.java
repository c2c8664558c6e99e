package com.sk.ui.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.phone.MainActivity_Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.sk.testing.PlatformServerRule.ALICE;
import static com.sk.testing.PlatformServerRule.ALICE_PASSWORD;
import static com.sk.testing.PlatformServerRule.nextStarted;
import static com.sk.testing.PlatformServerRule.typeLogin;
import static com.sk.testing.PlatformServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: change the password, register an account and reset a forgotten password, with the
 * captcha and the SMS code the server stand-in makes; afterwards the new password logs in and the
 * old one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String ALICE_CELLPHONE = "13800000001";

	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void changePassword() {
		assertTrue(logsIn(ALICE, ALICE_PASSWORD));
		// the drawer's entry opens the screen
		ChangepassActivity change = Robolectric.buildActivity(ChangepassActivity.class).setup().get();
		type(change, R.id.changepass_old_edt, ALICE_PASSWORD);
		type(change, R.id.changepass_new_edt, "Alice#2025");
		type(change, R.id.changepass_confirm_edt, "Alice#2025");
		change.findViewById(R.id.subchange).performClick();

		assertEquals(app.getString(R.string.msg_changepsss_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertFalse(logsIn(ALICE, ALICE_PASSWORD));
		assertTrue(logsIn(ALICE, "Alice#2025"));
	}

	@Test
	public void registerAnAccount() {
		Activity register = openFromLogin(R.id.tv_register);
		String phone = "13900000009";
		confirmPhone(register, phone);
		type(register, R.id.edit_username, "Carol");
		type(register, R.id.edit_loginname, "carol");
		type(register, R.id.edit_password, "Carol#2024");

		assertEquals(app.getString(R.string.registerSuccess), tapForToast(register, R.id.btn_confirm));
		assertTrue(register.isFinishing());
		assertTrue(logsIn("carol", "Carol#2024"));
	}

	@Test
	public void wrongSmsCodeRegistersNobody() {
		Activity register = openFromLogin(R.id.tv_register);
		String phone = "13900000010";
		confirmPhone(register, phone);
		String wrong = standIn.server.getSmsCode(phone).equals("000000") ? "111111" : "000000";
		type(register, R.id.edit_smscode, wrong);
		type(register, R.id.edit_username, "dave");
		type(register, R.id.edit_password, "Dave#2024");

		assertEquals("Wrong SMS code，请联系管理员", tapForToast(register, R.id.btn_confirm));
		assertFalse(register.isFinishing());
		assertFalse(logsIn("dave", "Dave#2024"));
	}

	@Test
	public void resetAForgottenPassword() {
		Activity reset = openFromLogin(R.id.tv_reset);
		confirmPhone(reset, ALICE_CELLPHONE);
		type(reset, R.id.edit_password, "Alice#2026");

		assertEquals(app.getString(R.string.resetPassSuccess), tapForToast(reset, R.id.btn_confirm));
		assertFalse(logsIn(ALICE, ALICE_PASSWORD));
		assertTrue(logsIn(ALICE, "Alice#2026"));
	}

	// The screens ask the server on a worker thread: a tap returns at once, and the answer shows
	// when the main thread takes it, so the screen does not freeze while the server answers.
	@Test
	public void registerAndResetAnswerAfterTheTap() {
		Activity register = openFromLogin(R.id.tv_register);
		String phone = "13900000012";
		type(register, R.id.edit_cellphone, phone);
		register.findViewById(R.id.iv_iamgecode).performClick();
		assertNull(((ImageView) register.findViewById(R.id.iv_iamgecode)).getDrawable());
		waitFor("the captcha", () -> ((ImageView) register.findViewById(R.id.iv_iamgecode)).getDrawable() != null);
		type(register, R.id.edit_imagecode, standIn.server.getCaptcha(phone));
		assertEquals(app.getString(R.string.sendSmsCodeSuccess), tapAnsweredLater(register, R.id.btn_send_smscode));
		type(register, R.id.edit_smscode, standIn.server.getSmsCode(phone));
		type(register, R.id.edit_username, "Frank");
		type(register, R.id.edit_password, "Frank#2024");
		assertEquals(app.getString(R.string.registerSuccess), tapAnsweredLater(register, R.id.btn_confirm));

		Activity reset = openFromLogin(R.id.tv_reset);
		type(reset, R.id.edit_cellphone, phone);
		reset.findViewById(R.id.iv_iamgecode).performClick();
		assertNull(((ImageView) reset.findViewById(R.id.iv_iamgecode)).getDrawable());
		waitFor("the captcha", () -> ((ImageView) reset.findViewById(R.id.iv_iamgecode)).getDrawable() != null);
		type(reset, R.id.edit_imagecode, standIn.server.getCaptcha(phone));
		assertEquals(app.getString(R.string.sendSmsCodeSuccess), tapAnsweredLater(reset, R.id.btn_send_smscode));
		type(reset, R.id.edit_smscode, standIn.server.getSmsCode(phone));
		type(reset, R.id.edit_password, "Frank#2025");
		assertEquals(app.getString(R.string.resetPassSuccess), tapAnsweredLater(reset, R.id.btn_confirm));
	}

	/** The screen that the login screen's link opens. */
	private Activity openFromLogin(int linkId) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(linkId).performClick();
		Intent intent = nextStarted();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Types the phone number, taps the captcha to load it and types what it shows, asks for the SMS
	 * code and types the code the phone received.
	 */
	private void confirmPhone(Activity screen, String phone) {
		type(screen, R.id.edit_cellphone, phone);
		screen.findViewById(R.id.iv_iamgecode).performClick();
		ImageView captcha = (ImageView) screen.findViewById(R.id.iv_iamgecode);
		waitFor("the captcha", () -> captcha.getDrawable() != null);
		type(screen, R.id.edit_imagecode, standIn.server.getCaptcha(phone));
		assertEquals(app.getString(R.string.sendSmsCodeSuccess), tapForToast(screen, R.id.btn_send_smscode));
		type(screen, R.id.edit_smscode, standIn.server.getSmsCode(phone));
	}

	/** Taps the view and waits for the toast that answers the tap; returns its text. */
	private static String tapForToast(Activity screen, int id) {
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		waitFor("the answer to the tap", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view: no answer shows before the main thread runs on; returns the answer's toast. */
	private static String tapAnsweredLater(Activity screen, int id) {
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		assertEquals(shown, ShadowToast.shownToastCount());
		waitFor("the answer to the tap", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in on a new login screen: true when the main screen starts, false on an error. */
	private boolean logsIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, account, password);
		TextView error = (TextView) login.findViewById(R.id.tv_login_error);
		waitFor("the login to end", () -> error.getVisibility() == View.VISIBLE
				|| org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
		if (error.getVisibility() == View.VISIBLE) {
			assertNull(org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity());
			return false;
		}
		assertEquals(MainActivity_Phone.class.getName(), nextStarted().getComponent().getClassName());
		return true;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
