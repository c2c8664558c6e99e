package com.sk.application;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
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
import com.sk.ui.activitys.LoginActivity;
import com.sk.util.LocationToolBaidu;
import com.sk.util.LocationUtil;
import com.sk.util.SKPathConstants;
import com.sk.util.WXTool;
import com.sk.util.WebServiceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app with the outside services it uses: its log file, the privacy statement that starts the
 * crash reporting and the other SDKs, location, WeChat share and the domain's web service, the
 * servers being a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, String> answers = new HashMap<>();
	private final Map<String, String> bodies = new HashMap<>();
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// as web servers do, repeated slashes count as one (the raw text: "//a/b" would
				// read as a host)
				String raw = exchange.getRequestURI().toString();
				String path = raw.replaceAll("\\?.*", "").replaceAll("/+", "/");
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				InputStream body = exchange.getRequestBody();
				byte[] buf = new byte[1024];
				int n;
				while ((n = body.read(buf)) > 0)
					in.write(buf, 0, n);
				bodies.put(path, in.toString("UTF-8"));
				String answer = answers.get(path);
				byte[] out = answer == null ? null : answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
				OutputStream os = exchange.getResponseBody();
				if (out != null)
					os.write(out);
				os.close();
			}
		});
		server.start();
		HostDevice.setUp(app);
	}

	@After
	public void tearDown() {
		server.stop(0);
		Thread.setDefaultUncaughtExceptionHandler(null);
		GlobalData.getInstance().SetDomain(new SKDomain());
	}

	private String web() {
		return "127.0.0.1:" + server.getAddress().getPort();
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

	private LoginActivity loginWithPrivacyStatement() throws Exception {
		answers.put("/app/android/readme_com.sk.cfw.selsaria.txt", "We keep your orders.");
		ShareManager.setAllServerInfo(app, 1, "127.0.0.1", "9000", false, false,
				String.valueOf(server.getAddress().getPort()));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++)
			idleFor(20);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("We keep your orders.", ((TextView) popup.findViewById(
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
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9042);
		fix.setLongitude(116.4074);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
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

	/**
	 * A stand-in for the WeChat app: a package of WeChat's name carrying the signature the served
	 * SDK checks (read from the SDK), so that the SDK hands it the message.
	 */
	private void installWeChat() throws Exception {
		Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		f.setAccessible(true);
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		wx.signatures = new Signature[] {new Signature((String) f.get(null))};
		shadowOf(app.getPackageManager()).installPackage(wx);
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

	private void domainWithWebServer() {
		SKDomain domain = new SKDomain();
		domain.dwId = 5;
		domain.strWebServer = "http://" + web();
		GlobalData.getInstance().SetDomain(domain);
		ShareManager.setUserName(app, "alice");
	}

	// The web service token, then an export that the server makes and the app downloads.
	@Test
	public void webServiceTokenAndExport() throws Exception {
		domainWithWebServer();
		answers.put("/rest/cklogin", "{\"token\":\"t-42\",\"rs\":1}");
		assertEquals("t-42", WebServiceUtil.getWebServiceToken(app));
		assertEquals("t-42", GlobalData.getInstance().getWebServiceToken());
		assertTrue(bodies.get("/rest/cklogin").startsWith("username=alice&userpass=&domainid=5&hosturl="));

		answers.put("/rest/ckexecute", "{\"rs\":1,\"msg\":\"export/orders.xls\"}");
		answers.put("/export/orders.xls", "a\tb\n1\t2\n");
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebServiceUtil.postExportDataToWebService("<export/>", SKPathConstants.DataPath, screen);
		assertTrue(bodies.get("/rest/ckexecute").contains("&token=t-42&"));
		File saved = new File(SKPathConstants.DataPath, "orders.xls");
		for (int i = 0; i < 250 && !saved.exists(); i++)
			idleFor(20);
		idleFor(100);
		assertEquals("a\tb\n1\t2\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("导出成功"));
	}

	@Test
	public void refusedTokenAndExport() throws Exception {
		domainWithWebServer();
		answers.put("/rest/cklogin", "{\"token\":\"\",\"rs\":0}");
		WebServiceUtil.getWebServiceToken(app);
		assertEquals("", GlobalData.getInstance().getWebServiceToken());

		answers.put("/rest/ckexecute", "{\"rs\":2,\"msg\":\"\"}");
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebServiceUtil.postExportDataToWebService("<export/>", SKPathConstants.DataPath, screen);
		assertEquals(screen.getString(R.string.SK_OPERA_EXPORT_WAIT_TOKEN), ShadowToast.getTextOfLatestToast());
	}
}
