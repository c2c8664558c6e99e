package com.sk.application;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cynodex.data.GlobalData;
import com.elvishew.xlog.XLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sk.cfw.selsaria.R;
import com.sk.domain.SKDomain;
import com.sk.manager.ShareManager;
import com.sk.start.HostDevice;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.LoginActivity;
import com.sk.util.LocationToolBaidu;
import com.sk.util.LocationUtil;
import com.sk.util.PasswordRijndael;
import com.sk.util.SKPathConstants;
import com.sk.util.WXTool;
import com.sk.util.WebServiceUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.sk.testing.PlatformServerRule.ALICE;
import static com.sk.testing.PlatformServerRule.ALICE_PASSWORD;
import static com.sk.testing.PlatformServerRule.nextStarted;
import static com.sk.testing.PlatformServerRule.typeLogin;
import static com.sk.testing.PlatformServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app with the outside services it uses: its log file, the privacy statement that starts the
 * crash reporting and the other SDKs, location, WeChat share and the domain's web service, the
 * servers being the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();

	@Before
	public void setUp() {
		HostDevice.setUp(app);
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		GlobalData.getInstance().SetDomain(new SKDomain());
	}

	private static void idleFor(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The app's start sets up XLog with a file printer: log lines land in a file of the day in
	// the log folder.
	@Test
	public void logLinesGoToTheLogFile() throws Exception {
		// the folder is made when the app first starts on the device
		new File(SKPathConstants.LogPath).mkdirs();
		XLog.i("order 7 saved");
		File file = new File(SKPathConstants.LogPath, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		// the file printer writes on its own thread
		for (int i = 0; i < 100 && !file.exists(); i++)
			Thread.sleep(20);
		Thread.sleep(100);
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("order 7 saved"));
	}

	// the statement of the settings' web server
	private LoginActivity loginWithPrivacyStatement() throws Exception {
		File statement = new File(System.getProperty("server.app"), "android/readme_com.sk.cfw.selsaria.txt");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++)
			idleFor(20);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(new String(Files.readAllBytes(statement.toPath()), "UTF-8"), ((TextView) popup.findViewById(
				com.selsaria.skcommonui.R.id.pop_privacy_statement_textview)).getText().toString());
		return login;
	}

	// Agreeing to the privacy statement starts the SDKs: images, WeChat, and crash reporting by
	// the served Bugly and xCrash, whose Java crash handler then comes first.
	@Test
	public void agreeingToThePrivacyStatementStartsTheSdks() throws Exception {
		loginWithPrivacyStatement();
		ShadowDialog.getLatestDialog().findViewById(com.selsaria.skcommonui.R.id.tv_confirm).performClick();
		idleFor(100);

		assertTrue(ShareManager.getPrivacyConfirm(app));
		assertTrue(Fresco.hasBeenInitialized());
		assertNotNull(WXTool.getWXTool().api);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("xcrash."));
	}

	@Test
	public void refusingThePrivacyStatementClosesTheApp() throws Exception {
		LoginActivity login = loginWithPrivacyStatement();
		ShadowDialog.getLatestDialog().findViewById(com.selsaria.skcommonui.R.id.tv_cancel).performClick();
		idleFor(100);

		assertTrue(login.isFinishing());
		assertFalse(ShareManager.getPrivacyConfirm(app));
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// The position comes from the device's network fix, converted to Baidu's coordinates, and is
	// kept in GlobalData for the engine's position request.
	@Test
	public void locationOfTheDeviceIsKeptForTheEngine() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		HostDevice.locate(app, 39.9042, 116.4074);
		assertEquals(39.9042, LocationUtil.GetLocation(app).getLatitude(), 1e-9);

		LocationToolBaidu.getInstance().initLocationToolBaidu(app);
		idleFor(20);
		LocationToolBaidu.getInstance().removeClient();

		GlobalData gData = GlobalData.getInstance();
		BDLocation position = (BDLocation) field(gData, "currentPosition");
		assertEquals(LocationToolBaidu.REQUEST_POSITION_SUCC, field(gData, "nPositionResult"));
		assertEquals(BDLocation.TypeNetWorkLocation, position.getLocType());
		// bd09ll lies a few hundred metres off the WGS84 fix
		assertEquals(39.9042, position.getLatitude(), 0.01);
		assertEquals(116.4074, position.getLongitude(), 0.02);
		assertTrue(position.getLatitude() != 39.9042);
	}

	@Test
	public void withoutAFixTheLocationFails() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		assertNull(LocationUtil.GetLocation(app));
		LocationToolBaidu.getInstance().initLocationToolBaidu(app);
		idleFor(20);
		LocationToolBaidu.getInstance().removeClient();
		assertEquals(LocationToolBaidu.REQUEST_POSITION_FAIL, field(GlobalData.getInstance(), "nPositionResult"));
	}

	// Android 14 refuses a receiver registered without saying whether other apps may reach it,
	// and a foreground notification without a small icon: the location SDK still starts.
	@Test
	public void locationStartsUnderAndroid14sChecks() throws Exception {
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			LocationToolBaidu.getInstance().initLocationToolBaidu(app);
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
			LocationToolBaidu.getInstance().removeClient();
		}
	}

	/**
	 * A stand-in for the WeChat app: a package of WeChat's name carrying the signature the served
	 * SDK checks (read from the SDK), so that the SDK hands it the message.
	 */
	private void installWeChat() throws Exception {
		HostDevice.install(app, "com.tencent.mm");
	}

	// A business page shared to WeChat reaches the WeChat app as a web page message.
	@Test
	public void shareToWeChat() throws Exception {
		installWeChat();
		((SKInfoApplication) app).InitWXTool();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WXTool.getWXTool().shareWebToWeiXin(screen, "Order 7", "http://127.0.0.1/order/7", "", "");

		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(sent.getExtras());
		assertEquals("Order 7", req.message.title);
		assertEquals(screen.getString(com.lxj.xpopup.R.string.app_name), req.message.description);
		assertEquals("http://127.0.0.1/order/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.message.thumbData.length > 0);
		assertEquals("正在跳转到微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutWeChatTheShareFails() throws Exception {
		((SKInfoApplication) app).InitWXTool();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WXTool.getWXTool().shareWebToWeiXin(screen, "Order 7", "http://127.0.0.1/order/7", "", "");
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	/** Logged in as alice, with the token the login fetched: the domain's web server is the stand-in's web port. */
	private LoginActivity loggedIn() {
		ShareManager.setPrivacyConfirm(app, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		typeLogin(login, ALICE, ALICE_PASSWORD);
		nextStarted();
		waitFor("the login's web service token", () -> !GlobalData.getInstance().getWebServiceToken().isEmpty());
		return login;
	}

	// The web service token of the logged-in account, then an export that the server makes from
	// the request and the app downloads.
	@Test
	public void webServiceTokenAndExport() throws Exception {
		LoginActivity screen = loggedIn();
		String token = WebServiceUtil.getWebServiceToken(app);
		assertFalse(token.isEmpty());
		assertEquals(token, GlobalData.getInstance().getWebServiceToken());

		WebServiceUtil.postExportDataToWebService("<export name=\"orders\"><row><no>7</no><customer>Harbour Foods</customer></row>"
				+ "<row><no>8</no><customer>Zed</customer></row></export>", SKPathConstants.DataPath, screen);
		File saved = new File(SKPathConstants.DataPath, "orders.xls");
		String failed = screen.getString(R.string.SK_OPERA_EXPORT_EXPORT_FAILD);
		waitFor("the export's end", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出成功")
				|| failed.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("导出成功"));
		assertEquals("no\tcustomer\n7\tHarbour Foods\n8\tZed\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	// A kept password that is no longer the account's gets no token, and the export then waits
	// for one.
	@Test
	public void refusedTokenAndExport() throws Exception {
		LoginActivity screen = loggedIn();
		ShareManager.setPassWord(app, PasswordRijndael.encode("Alice#2023"));
		assertEquals("", WebServiceUtil.getWebServiceToken(app));
		assertEquals("", GlobalData.getInstance().getWebServiceToken());

		WebServiceUtil.postExportDataToWebService("<export name=\"orders\"/>", SKPathConstants.DataPath, screen);
		assertEquals(screen.getString(R.string.SK_OPERA_EXPORT_WAIT_TOKEN), ShadowToast.getTextOfLatestToast());
	}
}
