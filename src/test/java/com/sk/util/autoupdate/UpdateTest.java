package com.sk.util.autoupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.start.HostDevice;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.MoreActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking for and installing a new version, from the web server of the settings (the platform
 * server stand-in, which offers version 5.1 of stubs/server/app and its package, built and signed
 * like the app): the manual update of the settings screen and the automatic check of the login
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();

	@Before
	public void setUp() throws Exception {
		// FileProvider keeps its folders per authority for the process; each test has other ones
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		ShareManager.setPrivacyConfirm(ctx, true);
		HostDevice.setUp(ctx);
	}

	/** The file that the stand-in serves at /app/... or /ckapi/api/1/v2/select_app.jsp?... */
	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File(System.getProperty("server.app"), name).toPath());
	}

	/** Runs the main looper until the activity starts another one (the installer), or 10 s. */
	private static Intent waitForStart(android.app.Activity act) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(act).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}

	private static AlertDialog waitForAlert() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				return dialog;
			Thread.sleep(20);
		}
		return null;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void assertInstallerFor(Intent install, String fileName) {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.sk.cfw.selsaria.provider/external/Download/" + fileName,
				install.getData().toString());
	}

	private static File download(String fileName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
	}

	// The settings screen's update downloads the package of the web server and hands it to the
	// installer.
	@Test
	public void manualUpdateDownloadsAndInstalls() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rl_update_version).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.selsaria.skcommonui.R.id.tv_confirm).performClick();

		Intent install = waitForStart(more);
		assertNotNull(install);
		assertInstallerFor(install, "selsaria3dev.apk");
		assertArrayEquals(served("android/app3dev.apk"), Files.readAllBytes(download("selsaria3dev.apk").toPath()));
	}

	// The download is left to the system's download service, Wi-Fi only: on mobile data it waits.
	@Test
	public void manualUpdateWaitsForWifi() throws Exception {
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
						true, NetworkInfo.State.CONNECTED));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rl_update_version).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.selsaria.skcommonui.R.id.tv_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		android.database.Cursor c = dm.query(new DownloadManager.Query());
		assertTrue(c.moveToFirst());
		assertEquals(DownloadManager.STATUS_PAUSED, c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(more).getNextStartedActivity());
		assertFalse(download("selsaria3dev.apk").exists());
	}

	// The waiting download starts when Wi-Fi connects: the package is downloaded and installed.
	@Test
	public void manualUpdateStartsWhenWifiConnects() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rl_update_version).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.selsaria.skcommonui.R.id.tv_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent install = waitForStart(more);
		assertNotNull(install);
		assertInstallerFor(install, "selsaria3dev.apk");
		assertArrayEquals(served("android/app3dev.apk"), Files.readAllBytes(download("selsaria3dev.apk").toPath()));
	}

	private LoginActivity startWithAutoUpdate() {
		ShareManager.setInspectUpdate(ctx, true);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	// With the auto-update switch on, the login screen finds the newer version of the web
	// server's description, downloads its package and, signed like the app, installs it.
	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		LoginActivity login = startWithAutoUpdate();
		AlertDialog offer = waitForAlert();
		assertTrue(message(offer), message(offer).contains(login.getString(R.string.update_find_new_version) + "5.1"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent install = waitForStart(login);
		assertNotNull(install);
		String fileName = "com.sk.cfw.selsaria_5.1_3115.apk";
		assertInstallerFor(install, fileName);
		assertArrayEquals(served("com.sk.cfw.selsaria/com.sk.cfw.selsaria.apk"), Files.readAllBytes(download(fileName).toPath()));
		PackageInfo update = ctx.getPackageManager().getPackageArchiveInfo(download(fileName).getPath(), 0);
		assertEquals(3115, update.versionCode);
	}

	// The user who taps Update on mobile data gets the package too: the login screen's update
	// does not wait for Wi-Fi behind its spinner, which cannot be closed.
	@Test
	public void newerVersionIsDownloadedOnMobileData() throws Exception {
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
						true, NetworkInfo.State.CONNECTED));
		LoginActivity login = startWithAutoUpdate();
		waitForAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent install = waitForStart(login);
		assertNotNull(install);
		assertInstallerFor(install, "com.sk.cfw.selsaria_5.1_3115.apk");
	}

	// Once version 5.1 is installed, the check finds none newer.
	@Test
	public void sameVersionSaysThereIsNone() throws Exception {
		PackageInfo installed = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
		installed.versionName = "5.1";
		installed.versionCode = 3115;
		LoginActivity login = startWithAutoUpdate();
		AlertDialog none = waitForAlert();
		assertTrue(message(none), message(none).endsWith(login.getString(R.string.update_newest_version)));
	}

	// A version name that is no plain number (5.1.1) leaves the check to the version code: with
	// the same code as the offered one, there is none newer.
	@Test
	public void versionNameWithTwoDotsComparesByCode() throws Exception {
		PackageInfo installed = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
		installed.versionName = "5.1.1";
		installed.versionCode = 3115;
		LoginActivity login = startWithAutoUpdate();
		AlertDialog none = waitForAlert();
		assertTrue(message(none), message(none).endsWith(login.getString(R.string.update_newest_version)));
	}

	// A package that is not signed like the installed app (here: an app signed with another key)
	// is deleted, not installed.
	@Test
	public void packageNotSignedLikeTheAppIsRefused() throws Exception {
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signatures =
				new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
		LoginActivity login = startWithAutoUpdate();
		AlertDialog offer = waitForAlert();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AlertDialog failed = null;
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// past the offer and the download's own "please wait" dialog
			if (latest != offer && latest != null && !message(latest).startsWith(login.getString(R.string.update_wait))) {
				failed = latest;
				break;
			}
			Thread.sleep(20);
		}
		assertNotNull(failed);
		assertEquals(login.getString(R.string.download_failded_message), message(failed));
		assertFalse(download("com.sk.cfw.selsaria_5.1_3115.apk").exists());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
