/*
 * Opens MoreActivity the way the app does, from LoginActivity's settings button, and checks that
 * what is changed there is stored through SKShareManager and ShareManager and then used by the
 * login screen. Other tests cover cache and design clearing, the language switch, the privacy
 * statement, the about page and account cancellation. The static helpers next, openFromLogin,
 * idle, clickInDialog and byText are package-visible, so other tests in the package can reuse
 * them. Before each test privacy is marked as confirmed, and after it the default Locale from
 * before the test is put back.
 */
package com.sk.ui.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.manager.SKShareManager;
import com.sk.manager.ShareManager;
import com.sk.ui.activitys.phone.AboutUsActivity;
import com.sk.ui.views.phone.record.AudioRecordUtil;
import com.sk.util.SKPathConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen as the login screen's settings button opens it. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * The application context through which the stored settings are read and written.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Read when the test instance is made, which JUnit does once per test, so restoreLocale puts
	 * back the Locale from before this test.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void agreedToPrivacy() {
		// Stored before any screen is built, so every screen a test opens reads privacy as
		// confirmed.
		ShareManager.setPrivacyConfirm(ctx, true);
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Takes the activity most recently started from `from`, asserts its class and builds it from
	 * that same intent so its extras reach the new screen; if nothing was started, intent is null
	 * and the test fails there.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static MoreActivity openFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// iv_setting is the login screen's settings button, which starts MoreActivity.
		login.findViewById(R.id.iv_setting).performClick();
		return next(login, MoreActivity.class);
	}

	static void idle() {
		// Runs the main looper's pending tasks, so work posted by a click, such as showing a
		// dialog or updating a label, is done before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view of that id in the dialog in front (the app's popups). */
	static void clickInDialog(int id) {
		// The newest dialog shown; if it has no view with this id, findViewById returns null and
		// the click fails the test.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		idle();
	}

	/** Clicks the view showing that text in the dialog in front. */
	static void clickInDialog(String text) {
		// Finds the view by its shown text, for popups whose buttons are matched by a string
		// rather than an id.
		View v = byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		v.performClick();
		idle();
	}

	/**
	 * Depth-first search returning the first TextView whose text equals `text`, or null;
	 * contentEquals compares any CharSequence, so styled text with the same characters matches
	 * too.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	// The address and port typed in the settings are where the login screen connects.
	@Test
	public void serverSettingsAreSavedAndUsedByTheLogin() throws Exception {
		// Port 0 lets the system pick a free port; the socket listens so the login's connection
		// attempt can be seen.
		try (ServerSocket server = new ServerSocket(0)) {
			MoreActivity more = openFromLogin();
			type(more, R.id.edit_domain, "33");
			type(more, R.id.edit_address, "127.0.0.1");
			type(more, R.id.edit_port, String.valueOf(server.getLocalPort()));
			type(more, R.id.edit_web_port, "8081");
			// The back button saves the typed settings and finishes the screen.
			more.findViewById(R.id.title_bar_btn_left).performClick();
			assertTrue(more.isFinishing());

			assertEquals(33, SKShareManager.getDomainId(ctx));
			assertEquals("127.0.0.1", SKShareManager.getServerAddress(ctx));
			assertEquals("8081", SKShareManager.getWebPort(ctx));
			assertEquals("127.0.0.1:8081", SKShareManager.getWebServer(ctx));
			// A new settings screen shows the saved port, read back from storage.
			MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
			assertEquals(String.valueOf(server.getLocalPort()),
					((EditText) again.findViewById(R.id.edit_port)).getText().toString());

			ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
			LoginActivity login = controller.get();
			((EditText) login.findViewById(R.id.et_account)).setText("alice");
			// Only the account is typed; the test needs just the connection the click opens to the
			// saved address and port.
			login.findViewById(R.id.btn_login).performClick();
			// accept waits at most 5000 ms; if the login never connects, a SocketTimeoutException
			// fails the test.
			server.setSoTimeout(5000);
			try (Socket client = server.accept()) {
				assertTrue(client.isConnected());
			}
			// The login screen is destroyed before the try block closes the server socket.
			controller.destroy();
		}
	}

	// A domain too long to be a number does not stop the settings from closing: it counts as no
	// domain typed, and the other settings are saved.
	@Test
	public void tooLongDomainStillSavesTheSettings() {
		MoreActivity more = openFromLogin();
		// Eleven digits; the test only checks that the screen still finishes and that the address
		// typed with it is saved.
		type(more, R.id.edit_domain, "12345678901");
		type(more, R.id.edit_address, "127.0.0.2");
		more.findViewById(R.id.title_bar_btn_left).performClick();
		assertTrue(more.isFinishing());
		assertEquals("127.0.0.2", SKShareManager.getServerAddress(ctx));
	}

	// The switches are kept and the login screen loads them into the app's state.
	@Test
	public void switchesAreKeptAndLoadedAtLogin() {
		MoreActivity more = openFromLogin();
		// One click on each row; the assertions below show each switch ends up on.
		more.findViewById(R.id.rl_part_remeberpw).performClick();
		more.findViewById(R.id.rl_part_compress).performClick();
		more.findViewById(R.id.rl_usbnet_switch).performClick();
		more.findViewById(R.id.rl_part_inspect_update).performClick();
		more.findViewById(R.id.title_bar_btn_left).performClick();

		assertTrue(ShareManager.getRemeberPw(ctx));
		assertTrue(ShareManager.getCompressImg(ctx));
		assertTrue(ShareManager.IsUsbnet(ctx));
		assertTrue(ShareManager.getInspectUpdate(ctx));

		// The static flags are cleared so the true values below can only come from the login
		// screen loading the stored switches.
		GlobalData.isRememberPw = false;
		GlobalData.isCompressImg = false;
		GlobalData.isInspectUpdate = false;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) login.findViewById(R.id.cb_remember)).isChecked());
		assertTrue(GlobalData.isCompressImg);
		assertTrue(GlobalData.isInspectUpdate);
		// GlobalData's flags are static and outlive this test, so this one is set back to false.
		GlobalData.isInspectUpdate = false;
	}

	// Without a remembered password the third-party login is forgotten too.
	@Test
	public void forgettingThePasswordDropsTheThirdPartyLogin() {
		// A third-party login is stored before the screen opens, with a remembered password to
		// turn off.
		ShareManager.SetThirdLogin(ctx, true, "wx", "alice");
		ShareManager.setRemeberPw(ctx, true);
		MoreActivity more = openFromLogin();
		more.findViewById(R.id.rl_part_remeberpw).performClick();
		more.findViewById(R.id.title_bar_btn_left).performClick();

		assertFalse(ShareManager.getRemeberPw(ctx));
		// The raw key is read with true as its default, so false here means it was stored as
		// false, not merely absent.
		assertFalse(ShareManager.getSharedPreferences(ctx).getBoolean("ThirdLogin", true));
	}

	@Test
	public void languageSwitchChangesTheScreensStrings() {
		MoreActivity more = openFromLogin();
		// Choosing Chinese stores language 1; choosing English below stores 0.
		more.findViewById(R.id.more_lg_chinese).performClick();
		assertEquals(1, ShareManager.getRemeberLanguage(ctx));
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_lg_ch_img).getVisibility());
		// A new screen is built because the language is applied when a screen is created.
		MoreActivity zh = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("设置", ((TextView) zh.findViewById(R.id.title_bar_title)).getText().toString());

		zh.findViewById(R.id.more_lg_english).performClick();
		assertEquals(0, ShareManager.getRemeberLanguage(ctx));
		MoreActivity en = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("Settings", ((TextView) en.findViewById(R.id.title_bar_title)).getText().toString());
	}

	/**
	 * Writes a 2048-byte file at folder/some/file.bin, creating the missing folders first, and
	 * returns it.
	 */
	private static File fill(String folder) throws IOException {
		File f = new File(folder, "some/file.bin");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[2048]);
		}
		return f;
	}

	@Test
	public void clearCacheAndDesignData() throws Exception {
		// Mounted storage lets the clearing run; the test below uses removed storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = fill(SKPathConstants.ClearPath);
		// the record folder is AudioRecordUtil's static one, where earlier tests' voice notes may lie
		File[] notes = new File(AudioRecordUtil.AudioRecordFilePath).listFiles();
		// Earlier voice notes are deleted so the size below counts only this test's files; the
		// null check covers a folder that does not exist.
		for (int i = 0; notes != null && i < notes.length; i++) {
			notes[i].delete();
		}
		File record = fill(AudioRecordUtil.AudioRecordFilePath);
		File design = fill(SKPathConstants.DataPath);
		MoreActivity more = openFromLogin();
		idle();
		// The shown size counts the picture and the record, 2048 + 2048 = 4096 bytes, shown as
		// 4.00KB; the design file is not counted.
		assertEquals(more.getString(R.string.more_clear) + " (4.00KB)",
				((TextView) more.findViewById(R.id.tv_clear_cache)).getText().toString());

		more.findViewById(R.id.rl_clear_cache).performClick();
		// Confirms in the app's popup.
		clickInDialog(com.selsaria.skcommonui.R.id.tv_confirm);
		assertFalse(picture.exists());
		assertFalse(record.exists());
		// Clearing the cache leaves the design data in place.
		assertTrue(design.exists());
		assertEquals(more.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
		// After clearing, the label shows 0B.
		assertEquals(more.getString(R.string.more_clear) + " (0B)",
				((TextView) more.findViewById(R.id.tv_clear_cache)).getText().toString());

		// The design data has its own row and confirmation.
		more.findViewById(R.id.rl_clear_design).performClick();
		clickInDialog(com.selsaria.skcommonui.R.id.tv_confirm);
		assertFalse(design.exists());
	}

	@Test
	public void withoutStorageNothingIsCleared() throws Exception {
		File picture = fill(SKPathConstants.ClearPath);
		// The storage state is set after the file is written; the click then leaves the file and
		// only shows the no_sdcard toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MoreActivity more = openFromLogin();
		more.findViewById(R.id.rl_clear_cache).performClick();
		clickInDialog(com.selsaria.skcommonui.R.id.tv_confirm);
		assertTrue(picture.exists());
		assertEquals(more.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
	}

	// The statement is the package's text file on the web server of the settings.
	@Test
	public void privacyStatementComesFromTheWebServer() {
		ShareManager.setAllServerInfo(ctx, 1, "127.0.0.1", "9000", false, false, "8081");
		MoreActivity more = openFromLogin();
		more.findViewById(R.id.rl_privacy_statement).performClick();
		PrivacyStatementActivity privacy = next(more, PrivacyStatementActivity.class);

		WebView web = (WebView) privacy.findViewById(com.sk.customize.R.id.webview);
		// The URL joins the web server from the settings with /app/android/readme_, the package
		// name and .txt.
		assertEquals("http://127.0.0.1:8081/app/android/readme_com.sk.cfw.selsaria.txt",
				shadowOf(web).getLastLoadedUrl());
		assertEquals(privacy.getString(R.string.privacy_statement),
				((TextView) privacy.findViewById(com.sk.customize.R.id.title_bar_title)).getText().toString());
		privacy.findViewById(com.sk.customize.R.id.title_bar_btn_left).performClick();
		assertTrue(privacy.isFinishing());
	}

	// The about page: a title and a back button (its row in the phone menu is hidden).
	@Test
	public void aboutUs() {
		// Built directly, since its row in the phone menu is hidden.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals(about.getString(R.string.about),
				((TextView) about.findViewById(com.sk.customize.R.id.title_bar_title)).getText().toString());
		about.findViewById(com.sk.customize.R.id.title_bar_btn_left).performClick();
		assertTrue(about.isFinishing());
	}

	// Cancelling the account only asks for confirmation and goes back to the login screen; the
	// server is not told.
	@Test
	public void accountCancellationReturnsToLogin() {
		// Auto-login is turned on so the test can see the cancellation turn it off.
		ShareManager.setUserAutoLogin(ctx, true);
		MoreActivity more = openFromLogin();
		more.findViewById(R.id.logoffButton).performClick();
		// The confirmation's OK button is matched by the text of the popup library's ok string.
		clickInDialog(more.getString(com.lxj.xpopup.R.string.ok));

		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The CLEAR_TOP bit must be set in the intent's flags.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(ShareManager.getUserAutoLogin(ctx));
	}
}
