package com.sk.start;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the system's web view (Chromium), which does not load on the JVM, as far as a
 * person reads a page: a page of the network (http, https) that the app loads is fetched, and the
 * view shows its text (markup left out), whatever the server answered; a page that cannot be
 * reached shows "Webpage not available" with its address; a script that the app runs in it
 * (javascript:...) is not run but shown under the page. Robolectric's record of the loads
 * (getLastLoadedUrl ...) stays; the app's WebViewClient is not called.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

	@RealObject
	private WebView view;
	private volatile String page;
	private int loads;

	@Override
	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		if (url != null && url.startsWith("javascript:")) {
			page = (page == null ? "" : page + "\n") + url; // not run: shown, as what it was asked to run
			view.setWillNotDraw(false);
			view.requestLayout();
			view.invalidate();
			return;
		}
		if (url == null || !url.matches("(?i)https?://.*"))
			return;
		page = null;
		view.setWillNotDraw(false);
		Handler main = new Handler(Looper.getMainLooper());
		int load = ++loads;
		Thread fetch = new Thread(() -> {
			String text = fetch(url);
			main.post(() -> {
				if (load != loads)
					return;
				page = page == null ? text : text + "\n" + page;
				view.requestLayout();
				view.invalidate();
			});
		}, "HostWebView");
		fetch.setDaemon(true);
		fetch.start();
	}

	private static String fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try {
					in.transferTo(body);
				} catch (IOException e) {
					conn.disconnect();
					throw e;
				} finally {
					in.close();
				}
			}
			String text = body.toString(StandardCharsets.UTF_8);
			return String.valueOf(conn.getContentType()).contains("html") ? text.replaceAll("<[^>]*>", "") : text;
		} catch (IOException e) {
			return "Webpage not available\n" + url + "\n" + e;
		}
	}

	/** The width its layout gives it; the height its layout gives it, else its page's. */
	@Implementation
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			StaticLayout layout = layout(width);
			int content = layout == null ? 0 : layout.getHeight() + 2 * margin();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(content, height) : content;
		}
		ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
				ClassParameter.from(int.class, width), ClassParameter.from(int.class, height));
	}

	/** Placed where its layout puts it, as a view is. */
	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewFrame.class, view).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	@Implementation
	protected void onDraw(Canvas canvas) {
		StaticLayout layout = layout(view.getWidth());
		if (layout == null)
			return;
		canvas.save();
		canvas.translate(margin(), margin() - view.getScrollY());
		layout.draw(canvas);
		canvas.restore();
	}

	private int margin() {
		return (int) (8 * view.getResources().getDisplayMetrics().density);
	}

	/** The page's text laid out in that width; null while there is none. */
	private StaticLayout layout(int width) {
		String text = page;
		if (text == null)
			return null;
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
		return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width - 2 * margin()))
				.setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
	}

	/** The text that the view shows: its page's, null while none has come. */
	public static String textOf(WebView view) {
		return ((HostWebView) org.robolectric.shadow.api.Shadow.extract(view)).page;
	}
}
