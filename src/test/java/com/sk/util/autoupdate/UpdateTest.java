package com.sk.util.autoupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;
import com.sk.start.HostDevice;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.MoreActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking for and installing a new version, from the web server of the settings (a loopback
 * HTTP server here): the manual update of the settings screen and the automatic check of the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateTest {

	private static final String INFO = "/ckapi/api/1/v2/select_app.jsp?com.sk.cfw.selsaria/custom_project.properties";
	private static final String PACKAGE = "/ckapi/api/1/v2/select_app.jsp?com.sk.cfw.selsaria/com.sk.cfw.selsaria.apk";
	private static final String PACKAGE_NEW = "/app/android/app3dev.apk";

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<String> asked = new ArrayList<>();
	private HttpServer server;
	private byte[] apk;
	private String properties = "";

	@Before
	public void setUp() throws Exception {
		// FileProvider keeps its folders per authority for the process; each test has other ones
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String what = exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() == null
						? "" : "?" + exchange.getRequestURI().getRawQuery());
				asked.add(what);
				byte[] body = what.equals(INFO) ? properties.getBytes("UTF-8")
						: what.equals(PACKAGE) || what.equals(PACKAGE_NEW) ? apk : null;
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				if (body != null)
					out.write(body);
				out.close();
			}
		});
		server.start();
		ShareManager.setPrivacyConfirm(ctx, true);
		ShareManager.setAllServerInfo(ctx, 1, "127.0.0.1", "9000", false, false,
				String.valueOf(server.getAddress().getPort()));
		HostDevice.setUp(ctx);
	}

	@After
	public void tearDown() {
		server.stop(0);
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
		assertTrue(asked.contains(PACKAGE_NEW));
		assertArrayEquals(apk, Files.readAllBytes(download("selsaria3dev.apk").toPath()));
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
		assertFalse(asked.contains(PACKAGE_NEW));
	}

	private LoginActivity startWithAutoUpdate(String versionName, int versionCode) {
		properties = "customversionname=" + versionName + "\ncustomversioncode=" + versionCode
				+ "\nmandatoryversioncode=1\n";
		ShareManager.setInspectUpdate(ctx, true);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	// With the auto-update switch on, the login screen finds the newer version of the web
	// server's description, downloads its package and, signed like the app, installs it.
	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		Signature sign = new Signature(new byte[] {1, 2, 3, 4});
		PackageManager pm = ctx.getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(ctx.getPackageName()).signatures = new Signature[] {sign};
		String fileName = "com.sk.cfw.selsaria_5.0_3115.apk";
		PackageInfo archive = new PackageInfo();
		archive.packageName = ctx.getPackageName();
		archive.signatures = new Signature[] {sign};
		shadowOf(pm).setPackageArchiveInfo(download(fileName).getAbsolutePath(), archive);

		LoginActivity login = startWithAutoUpdate("5.0", 3115);
		AlertDialog offer = waitForAlert();
		assertTrue(message(offer), message(offer).contains(login.getString(R.string.update_find_new_version) + "5.0"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent install = waitForStart(login);
		assertNotNull(install);
		assertInstallerFor(install, fileName);
		assertTrue(asked.contains(PACKAGE));
		assertArrayEquals(apk, Files.readAllBytes(download(fileName).toPath()));
	}

	@Test
	public void sameVersionSaysThereIsNone() throws Exception {
		LoginActivity login = startWithAutoUpdate("5.0", 3114);
		AlertDialog none = waitForAlert();
		assertTrue(message(none), message(none).endsWith(login.getString(R.string.update_newest_version)));
		assertTrue(asked.contains(INFO));
	}

	// A package that is not signed like the installed app is deleted, not installed.
	@Test
	public void packageNotSignedLikeTheAppIsRefused() throws Exception {
		LoginActivity login = startWithAutoUpdate("5.1", 1);
		AlertDialog offer = waitForAlert();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		for (int i = 0; i < 500 && !asked.contains(PACKAGE); i++)
			Thread.sleep(20);
		AlertDialog failed = null;
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (latest != offer && latest != null) {
				failed = latest;
				break;
			}
			Thread.sleep(20);
		}
		assertNotNull(failed);
		assertEquals(login.getString(R.string.download_failded_message), message(failed));
		assertFalse(download("com.sk.cfw.selsaria_5.1_1.apk").exists());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
