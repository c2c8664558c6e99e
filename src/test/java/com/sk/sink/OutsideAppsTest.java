package com.sk.sink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sk.application.SKInfoApplication;
import com.sk.cfw.selsaria.R;
import com.sk.server.PduSession;
import com.sk.start.HostDevice;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.ui.views.skButton.SKButton_New;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sk.testing.PlatformServerRule.ALICE;
import static com.sk.testing.PlatformServerRule.ALICE_PASSWORD;
import static com.sk.testing.PlatformServerRule.BOB;
import static com.sk.testing.PlatformServerRule.nextStarted;
import static com.sk.testing.PlatformServerRule.typeLogin;
import static com.sk.testing.PlatformServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Outside apps form (1901), logged in as alice through the platform server stand-in: its
 * buttons have the engine send navigate (1027), share to WeChat (1029), switch design (1030) and
 * switch server (function 1032), which go to another app of the device or back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideAppsTest {

	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<LoginActivity> login;
	private Activity form;

	@Before
	public void logIn() {
		login = Robolectric.buildActivity(LoginActivity.class).setup();
		typeLogin(login.get(), ALICE, ALICE_PASSWORD);
		nextStarted();
		form = EngineLogin.openForm(1901);
	}

	@After
	public void closeForms() {
		EngineLogin.closeForms();
	}

	private void type(int control, String text) {
		EngineLogin.edit(form.findViewById(control)).setText(text);
	}

	/** A tap on the button, after the time in which the button drops a second tap. */
	private void press(int button) throws InterruptedException {
		Thread.sleep(SKButton_New.TIME_INTERVAL + 1);
		EngineLogin.tap(form.findViewById(button));
		EngineLogin.settle();
	}

	// Baidu's map, on the device, starts with the address; Amap, not on it, says it is missing.
	@Test
	public void navigateStartsTheMapAppWithTheAddress() throws Exception {
		HostDevice.install(app, "com.baidu.BaiduMap");
		type(190102, "West Lake");
		for (String map : new String[] {"百度地图", "高德地图"}) {
			press(190103);
			EngineLogin.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), map).performClick();
		}
		assertEquals("baidumap://map/direction?region=beijing&&destination=West Lake&mode=driving",
				shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("检测到未安装高德地图，请安装后再试", ShadowToast.getTextOfLatestToast());
	}

	// Without WeChat the share fails; WeChat, once on the device, gets the form's title and link.
	@Test
	public void shareReachesWeChatWithTitleAndLink() throws Exception {
		((SKInfoApplication) app).InitWXTool();
		type(190105, "Order 7");
		type(190107, "http://example.org/order/7");
		press(190108);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		HostDevice.install(app, "com.tencent.mm");
		press(190108);
		Intent sent = shadowOf(app).getNextStartedActivity();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(sent.getExtras());
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertEquals("Order 7", req.message.title);
		assertEquals("http://example.org/order/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	/**
	 * Switches with the user and password typed in (to this server) and follows the app to its
	 * login screen, which the system starts anew above nothing (CLEAR_TOP); returns it.
	 */
	private LoginActivity switchWith(int button, String user, String password) throws Exception {
		type(190112, user);
		type(190114, standIn.server.getHost());
		type(190116, String.valueOf(standIn.server.getPort()));
		type(190118, password);
		press(button);
		Intent back = nextStarted();
		EngineLogin.closeForms();
		login.pause().stop().destroy();
		login = Robolectric.buildActivity(LoginActivity.class, back).setup();
		return login.get();
	}

	// The engine gives the token of the session, which the server gave alice: she is logged in
	// again and the main screen comes back. A token that the server gave another user is refused.
	@Test
	public void switchDesignLogsInAgainWithTheSessionsToken() throws Exception {
		PduSession before = standIn.server.getOnlineSessions(ALICE).get(0);
		switchWith(190119, ALICE, "");
		assertEquals(MainActivity_Phone.class.getName(), nextStarted().getComponent().getClassName());
		assertNotSame(before, standIn.server.getOnlineSessions(ALICE).get(0));

		form = EngineLogin.openForm(1901);
		View error = switchWith(190119, BOB, "").findViewById(R.id.tv_login_error);
		waitFor("the refusal", () -> error.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.login_error_no_user), ((TextView) error).getText().toString());
	}

	// The server, user and password of the form: the login screen logs in with them.
	@Test
	public void switchServerLogsInWithThePassword() throws Exception {
		switchWith(190120, ALICE, ALICE_PASSWORD);
		assertEquals(MainActivity_Phone.class.getName(), nextStarted().getComponent().getClassName());
	}
}
