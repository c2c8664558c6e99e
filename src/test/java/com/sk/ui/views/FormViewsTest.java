package com.sk.ui.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.cynodex.engine.Engine;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sk.cfw.selsaria.R;
import com.sk.server.PlatformServer;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.SKComboBoxTagActivity;
import com.sk.ui.views.backgroundView.SKBackgroundView;
import com.sk.util.DensityUtil;

import org.junit.Rule;
import org.junit.rules.RuleChain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form views of the order desk (1401) and the new customer form (102): each shows its value
 * from the engine, takes the user's input and sends it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FormViewsTest {

	private static final String PAGE = "http://127.0.0.1/app/android/readme_com.sk.cfw.selsaria.txt";

	public PlatformServerRule standIn = new PlatformServerRule();

	@Rule
	public final RuleChain rules = RuleChain.outerRule(standIn).around(EngineLogin.session("alice"));

	// The web view opens the address its page part holds; when the page has loaded and when its
	// script calls the app, the engine hears of it (35, then the call's parameter and 37).
	@Test
	public void webViewLoadsItsPageAndPassesItsCalls() throws Exception {
		Activity form = EngineLogin.openForm(1401);
		WebView web = webIn(form.findViewById(140109));
		ShadowWebView page = shadowOf(web);
		assertEquals(PAGE, page.getLastLoadedUrl());

		page.getWebViewClient().onPageFinished(web, PAGE);
		Object sink = page.getJavascriptInterface("SKAndroid");
		sink.getClass().getMethod("SkInvoke", String.class, String.class).invoke(sink, "click", "{\"row\":2}");
		assertTrue(EngineLogin.events().containsAll(Arrays.asList("1401/140109/35", "1401/140109/37")));
		assertTrue(Engine.getNotes().contains("sysparam 140109 click {\"row\":2}"));
	}

	// The link shows its text and a tap opens its address.
	@Test
	public void hyperlinkOpensItsAddress() {
		Activity form = EngineLogin.openForm(102);
		View link = form.findViewById(10213);
		assertEquals(Arrays.asList("Company web site"), EngineLogin.texts(link));
		((ViewGroup) link).getChildAt(0).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/"), open.getData());
	}

	// The QR code holds the control's value; a value typed and made into a code by the form's
	// button comes back from the engine as the new code. The bar code of the gallery holds its own.
	@Test
	public void codesHoldTheValuesOfTheEngine() throws Exception {
		Activity form = EngineLogin.openForm(1401);
		View qr = form.findViewById(140107);
		assertEquals("ORD-1401", decode(qr));
		EngineLogin.edit(form.findViewById(140105)).setText("ORD-2002");
		EngineLogin.tap(form.findViewById(140106));
		EngineLogin.settle();
		assertEquals("ORD-2002", decode(qr));

		Activity gallery = EngineLogin.openForm(111);
		assertEquals("SEL-0001", decode(gallery.findViewById(11107)));
	}

	// The chart's page holds the records of the design; a click on the chart (the page's script
	// calls the app) reaches the engine with the clicked point, and the form shows its answer.
	@Test
	public void chartShowsItsRecordsAndReportsAClick() throws Exception {
		Activity form = EngineLogin.openForm(1401);
		WebView web = form.findViewById(140108).findViewById(R.id.skview_webview);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("{\"value\":\"30\",\"name\":\"Q1,30\"},{\"value\":\"45\",\"name\":\"Q2,45\"}"));
		assertTrue(html, html.contains("myChart.on('click'"));
		// the scripts the page loads from the app's assets are there
		for (String script : new String[] {"js/echarts.min.js", "js/china.js"}) {
			try (java.io.InputStream in = form.getAssets().open(script)) {
				assertTrue(script, in.read() >= 0);
			}
		}

		((SKChartView) shadowOf(web).getJavascriptInterface("SKAndroid")).PseudoFuncMakeJsonEventMouse("{\"name\":\"Q2\",\"value\":45}");
		EngineLogin.settle();
		assertTrue(EngineLogin.events().contains("1401/140108/78"));
		assertTrue(Engine.getNotes().contains("sysparam 140108 click {\"name\":\"Q2\",\"value\":45}"));
		assertEquals(Arrays.asList("Chart clicked"), EngineLogin.texts(form.findViewById(140103)));
	}

	// A combo box of several values opens the tag cloud with its value's tag marked; the tags
	// picked go to the engine together, with the selection event.
	@Test
	public void tagCloudPicksSeveralValues() {
		Activity form = EngineLogin.openForm(1401);
		View colours = form.findViewById(140104);
		assertEquals(Arrays.asList("Red"), EngineLogin.texts(colours));
		colours.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SKComboBoxTagActivity tags = Robolectric.buildActivity(SKComboBoxTagActivity.class, next).setup().get();
		ViewGroup cloud = tags.findViewById(R.id.tcv_combox);
		assertEquals(Arrays.asList("Red", "Green", "Blue"), EngineLogin.texts(cloud));
		assertEquals(Arrays.asList(true, false, false), marked(cloud));

		cloud.getChildAt(2).performClick();
		assertEquals(Arrays.asList(true, false, true), marked(cloud));
		tags.findViewById(com.sk.customize.R.id.title_bar_txtbtn_right).performClick();
		EngineLogin.settle();
		assertTrue(tags.isFinishing());
		assertEquals("R;B", SKControl.GetCtrlText(140104));
		assertEquals(Arrays.asList("Red;Blue"), EngineLogin.texts(colours));
		assertTrue(EngineLogin.events().contains("1401/140104/6"));
	}

	// On a screen of twice the density the tags' text (15sp in the picker's layout) is 30 pixels
	// high.
	@Test
	@Config(qualifiers = "xhdpi")
	public void tagCloudTakesTheScreenDensityOnce() {
		ViewGroup cloud = openTagCloud().findViewById(R.id.tcv_combox);
		assertEquals(30f, ((TextView) cloud.getChildAt(0)).getTextSize(), 0.5f);
	}

	// Laid out again in single-line mode, the tag cloud keeps its tags, arrow and end text.
	@Test
	public void singleLineTagCloudKeepsItsChildren() {
		SKTagCloudView cloud = openTagCloud().findViewById(R.id.tcv_combox);
		cloud.singleLine(true);
		EngineLogin.settle();
		int children = cloud.getChildCount();
		cloud.requestLayout();
		EngineLogin.settle();
		assertEquals(children, cloud.getChildCount());
	}

	// A form with two navigate buttons shows them in the title bar's menu; the one picked there
	// sends its click, and the form shows the engine's answer.
	@Test
	public void navigateButtonsShareTheTitleBarMenu() {
		Activity form = EngineLogin.openForm(1401);
		form.findViewById(com.sk.customize.R.id.title_bar_btn_right).performClick();
		EngineLogin.settle();
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
		assertEquals(Arrays.asList("Approve", "Reject"), EngineLogin.texts(menu));
		menu.performItemClick(null, 1, 1);
		EngineLogin.settle();
		assertTrue(EngineLogin.events().contains("1401/140102/2"));
		assertEquals(Arrays.asList("Rejected"), EngineLogin.texts(form.findViewById(140103)));
	}

	// The form's background block lies under its controls, in its place and colour.
	@Test
	public void backgroundBlockLiesUnderTheControls() {
		Activity form = EngineLogin.openForm(1401);
		ViewGroup root = (ViewGroup) form.findViewById(140103).getParent();
		SKBackgroundView block = (SKBackgroundView) root.getChildAt(0);
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) block.getLayoutParams();
		View state = form.findViewById(140103);
		assertEquals(0, place.x);
		assertEquals(root.getWidth(), place.width);
		assertTrue(place.height > state.getBottom());
		// (the test's canvas does not paint; the colour and corners it is given are checked)
		assertEquals(0xFFFFF3E0, (int) ReflectionHelpers.getField(block, "color"));
		assertEquals(DensityUtil.dip2px(form, 8), (int) ReflectionHelpers.getField(block, "radius"));
	}

	// While the server cannot be reached (from the fifth try on) the form's title says that it
	// reconnects; when the connection is back the form's own title returns.
	@Test
	public void formTitleShowsTheReconnecting() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		PlatformServerRule.typeLogin(login, PlatformServerRule.ALICE, PlatformServerRule.ALICE_PASSWORD);
		PlatformServerRule.nextStarted();
		Activity form = EngineLogin.openForm(1401);
		View title = form.findViewById(R.id.title_bar);
		assertTrue(EngineLogin.texts(title).contains("Order desk"));

		String host = standIn.server.getHost();
		int port = standIn.server.getPort();
		standIn.server.stop();
		waitLong(() -> EngineLogin.texts(title).contains("重连中..."));
		standIn.server.start(host, port, PlatformServer.WEB_PORT);
		waitLong(() -> EngineLogin.texts(title).contains("Order desk"));
	}

	/** The tag cloud picker of the order desk's colours, as a tap on the combo box opens it. */
	private static SKComboBoxTagActivity openTagCloud() {
		EngineLogin.openForm(1401).findViewById(140104).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SKComboBoxTagActivity.class, next).setup().get();
	}

	/** Runs the main looper until what holds, for the app's reconnect tries (3 s each). */
	private static void waitLong(BooleanSupplier what) throws InterruptedException {
		long end = System.currentTimeMillis() + 40000;
		while (!what.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Which tags of the cloud are marked (the marked ones have the blue frame). */
	private static List<Boolean> marked(ViewGroup cloud) {
		List<Boolean> list = new ArrayList<Boolean>();
		for (int i = 0; i < cloud.getChildCount(); i++) {
			list.add(shadowOf(cloud.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.edit_style_blue);
		}
		return list;
	}

	private static WebView webIn(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the code the control's picture shows. */
	private static String decode(View control) throws Exception {
		ImageView image = control.findViewById(R.id.iv_qr_code);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
