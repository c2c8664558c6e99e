package com.sk.start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.heytap.msp.push.HeytapPushManager;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.cfw.skpush.mpush.MPush;
import com.sk.manager.ShareManager;
import com.sk.server.PlatformServer;
import com.vivo.push.PushClient;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: hosts the app under Robolectric as a user runs it (README). It starts the platform
 * server stand-in on a loopback address (with a copy of stubs/server/users.json in
 * target/start/server), then Robolectric creates the Application from the manifest; this host
 * launches the manifest's launcher activity and follows each activity that the app starts. On the
 * login screen it first types the stand-in's address into the server settings, as a person would
 * (the settings button, domain, address, port, web port, back). Steps come from -Dstart.steps,
 * separated by ';': type:ID=TEXT (into the view of that id name or number, else the text field
 * found as click: finds a view, a text field also by its hint), ime:ID (the keyboard's
 * action key on that field), click:ID or click:TEXT (outside a popup that lets taps through, the
 * activity's view: the popup closes),
 * touch:ID or touch:TEXT (a press and lift, for views that act on touch events), back and
 * key:CODE (a key's press and release to the window in front: a dialog or popup of the activity in
 * front, else the activity), nfc:TEXT (a tag holding that text, handed by the NFC service to the
 * activity in front that asks for tags), push:MESSAGE (the app's push server sends it through the
 * push system the app registered with; -Dstart.maker=NAME sets the device's maker, whose push the
 * app registers at login), notify:MESSAGE (the same as a notification message: the maker's push
 * system posts it in the status bar), notification:TEXT (the tap on the status-bar notification
 * showing TEXT),
 * (ID/ID... names a view inside another, e.g. a control's part: 120104/tv_combobox),
 * location:LATITUDE,LONGITUDE (where the device is), wait:MILLIS. In TEXT, {sms:PHONE} and
 * {captcha:PHONE} stand for the SMS code the stand-in sent to that phone and the captcha it showed
 * for it, read as a person reads them. server:kick=ACCOUNT,
 * server:drop=ACCOUNT, server:stop-domain=ID and server:start-domain=ID tell the stand-in to kick a
 * user off, break his connection, stop or start a domain (its administrator's part);
 * server:stop and server:start stop and start the whole stand-in on the same address.
 * When the app asks a system screen (a file picker, the camera, a browser), it is printed;
 * pick:PATH answers it with that file (the camera writes it where it was asked to) and back
 * leaves it without a choice. An activity started for a result hands it to the one that asked when
 * it finishes. -Dstart.qualifiers=Q runs another device (xlarge-land: a pad; television: a TV),
 * -Dstart.model=NAME a POS device of that model with its printer service (HostDevice.model).
 * After each step it prints the toasts and status-bar notifications shown since the step before,
 * the screen's activity and visible texts, and writes a PNG to target/start.
 * It does no more than a person's taps and the device's part: it never calls the app's own classes
 * to act (it reads only which push service the app recorded, and whether vivo's is on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private File out;
	private int shot;
	private PlatformServer server;
	/** What the app asked of a system screen (a picker, the camera, a browser), until answered. */
	private Intent asked;
	private boolean askedForResult;
	/** The ports of the stand-in while server:stop has stopped it. */
	private int[] stopped;
	/** The activities started for a result, with the intent that started each. */
	private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();
	/** Whether the app's task went behind the home screen (moveTaskToBack). */
	private boolean background;
	/** What the device said of the last step (a tag no app took, a push not delivered). */
	private String said;
	/** The toasts and status-bar notifications printed so far. */
	private int toastsRead;
	private final java.util.Set<Notification> notified = new java.util.HashSet<>();
	/** The id of the last message pushed. */
	private int pushed;

	@Test
	public void start() throws Exception {
		out = new File(System.getProperty("start.out", "target/start"));
		out.mkdirs();
		File data = new File(out, "server/users.json");
		data.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/users.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		server = new PlatformServer(data);
		server.start();
		try {
			run();
		} finally {
			server.stop();
		}
	}

	private void run() throws Exception {
		HostDevice.prepare();
		String qualifiers = System.getProperty("start.qualifiers", "").trim();
		if (!qualifiers.isEmpty())
			RuntimeEnvironment.setQualifiers(qualifiers); // another device, e.g. a pad: xlarge-land
		String maker = System.getProperty("start.maker", "").trim();
		if (!maker.isEmpty())
			ShadowBuild.setManufacturer(maker); // the phone's maker, whose push service the app registers at login
		Context ctx = RuntimeEnvironment.getApplication();
		// the system's UI mode is the device's: the television qualifier makes a TV
		shadowOf((android.app.UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE))
				.setCurrentModeType(ctx.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_TYPE_MASK);
		HostDevice.setUp(ctx);
		HostDevice.model(ctx, System.getProperty("start.model", "").trim(), out); // a POS device of that model prints into out
		for (String app : System.getProperty("start.apps", "").split(","))
			if (!app.isBlank())
				HostDevice.install(ctx, app.trim()); // the other apps the device holds
		// the person allows what the app asks for when it asks (camera, storage, microphone, ...)
		String[] wanted = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		open(launch);
		report("start");
		settle(1500);
		report("wait:1500");
		// the server settings, typed in as a person does (domain 1 of stubs/server/users.json)
		String[] settings = {"click:iv_setting", "type:edit_domain=1", "type:edit_address=" + server.getHost(),
				"type:edit_port=" + server.getPort(), "type:edit_web_port=" + server.getWebPort(),
				"click:title_bar_btn_left"};
		List<String> steps = new ArrayList<>();
		if (dialog() != null)
			steps.add("click:Confirm"); // a first launch asks to agree to the privacy statement
		steps.addAll(Arrays.asList(settings));
		String given = System.getProperty("start.steps", "").trim();
		steps.addAll(Arrays.asList(given.isEmpty() ? new String[0] : given.split(";")));
		for (String step : steps) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			perform(step);
			settle(1500);
			report(step);
		}
	}

	private void perform(String step) throws Exception {
		Activity act = current();
		if (step.startsWith("server:")) {
			String[] kv = step.substring(7).split("=", 2);
			String arg = kv.length > 1 ? kv[1].trim() : "";
			if (kv[0].equals("kick"))
				server.kick(arg);
			else if (kv[0].equals("drop"))
				server.drop(arg);
			else if (kv[0].equals("stop")) {
				stopped = new int[] {server.getPort(), server.getWebPort()};
				server.stop();
			} else if (kv[0].equals("start"))
				server.start(server.getHost(), stopped[0], stopped[1]);
			else if (kv[0].equals("stop-domain") || kv[0].equals("start-domain"))
				server.setDomainStopped(Integer.parseInt(arg), kv[0].startsWith("stop"));
			else
				throw new IllegalArgumentException("unknown step " + step);
		} else if (step.equals("back") && asked != null) {
			answer(act, Activity.RESULT_CANCELED, null); // the system screen is left without a choice
		} else if (background && !step.startsWith("wait:")) {
			throw new IllegalStateException("the app is in the background, behind the home screen: " + step);
		} else if (step.equals("back")) {
			press(KeyEvent.KEYCODE_BACK);
		} else if (step.startsWith("key:")) {
			String name = step.substring(4).trim();
			int code = KeyEvent.KEYCODE_UNKNOWN;
			try {
				code = name.matches("\\d+") ? Integer.parseInt(name) : KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
			} catch (NoSuchFieldException | NumberFormatException e) {
				// no such key
			}
			if (code <= KeyEvent.KEYCODE_UNKNOWN || code > KeyEvent.getMaxKeyCode())
				throw new IllegalArgumentException("no such key: " + name);
			press(code);
		} else if (step.startsWith("nfc:")) {
			tag(act, step.substring(4));
		} else if (step.startsWith("push:")) {
			push(step.substring(5));
		} else if (step.startsWith("notify:")) {
			notify(step.substring(7));
		} else if (step.startsWith("notification:")) {
			tapNotification(step.substring(13));
		} else if (step.startsWith("pick:")) {
			if (asked == null)
				throw new IllegalArgumentException("no system screen asks for a file");
			File file = new File(step.substring(5)).getAbsoluteFile();
			android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			if (output != null) { // the camera writes its picture where it was asked to
				try (java.io.OutputStream os = act.getContentResolver().openOutputStream(output)) {
					Files.copy(file.toPath(), os);
				}
			}
			answer(act, Activity.RESULT_OK, output != null ? null : new Intent().setData(android.net.Uri.fromFile(file)));
		} else if (step.startsWith("location:")) {
			String[] at = step.substring(9).split(",");
			HostDevice.locate(act, Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
		} else if (step.startsWith("wait:")) {
			settle(Long.parseLong(step.substring(5)));
		} else if (step.startsWith("ime:")) {
			// the keyboard's action key (search, done, next ...) on that text field
			View v = find(act, step.substring(4));
			EditText field = v instanceof EditText ? (EditText) v : v instanceof ViewGroup ? firstEditText((ViewGroup) v) : null;
			if (field == null)
				throw new IllegalArgumentException("no text field " + step.substring(4));
			int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
			field.onEditorAction(action == android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED
					? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
		} else if (step.startsWith("type:")) {
			String[] kv = step.substring(5).split("=", 2);
			View v = kv[0].contains("/") ? find(act, kv[0]) : byId(act, kv[0]);
			if (!kv[0].contains("/") && dialog() != null && byIdIn(dialog(), kv[0]) != null)
				v = byIdIn(dialog(), kv[0]);
			if (v == null)
				v = find(act, kv[0]); // by its text, a text field also by its hint, in the dialog in front first
			if (v instanceof ViewGroup && !(v instanceof EditText))
				v = firstEditText((ViewGroup) v); // a form's edit control holds its text field
			if (!(v instanceof EditText))
				throw new IllegalArgumentException("no text field " + kv[0]);
			v.requestFocus();
			((EditText) v).setText(kv.length > 1 ? read(kv[1]) : "");
		} else if (step.startsWith("click:")) {
			View v = find(act, step.substring(6));
			View item = v;
			while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView))
				item = (View) item.getParent();
			if (item.getParent() instanceof AdapterView && !v.isClickable()) {
				// an item of a list or grid, tapped as the list hands it on
				AdapterView<?> list = (AdapterView<?>) item.getParent();
				int position = list.getPositionForView(item);
				list.performItemClick(item, position, list.getItemIdAtPosition(position));
				return;
			}
			while (!v.isClickable() && v.getParent() instanceof View)
				v = (View) v.getParent();
			v.performClick();
		} else if (step.startsWith("touch:")) {
			// a finger's press and lift on the middle of the view, given to its window as the screen does
			View v = find(act, step.substring(6));
			v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled to, as a person does
			int[] at = new int[2];
			v.getLocationInWindow(at);
			long now = android.os.SystemClock.uptimeMillis();
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
				v.getRootView().dispatchTouchEvent(e);
				e.recycle();
			}
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** A key's press and release, sent to the window in front that takes keys, as the device sends it. */
	private void press(int code) {
		View w = dialog(true) != null ? dialog(true) : current().getWindow().getDecorView();
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			w.dispatchKeyEvent(new KeyEvent(now, now, action, code, 0));
	}

	/**
	 * The app's push server sends the message through the push system the app registered with at
	 * login, which hands it to the app's entry as on a device: OPPO's starts the app's service for
	 * its message action, HMS broadcasts it to the app's push receiver; else MPush's server pushes
	 * it to the app's client if one is connected. The payload is the message's JSON, or a plain
	 * message {"type":0,"content":m,"msgid":N} (MPush: {"content":m}).
	 */
	private void push(String m) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String payload = payload(m);
		if (payload == null)
			return;
		int type = ShareManager.getPushType(app);
		if (HeytapPushManager.getRegisterID() != null) {
			app.startService(new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE").setPackage(app.getPackageName()).putExtra("content", payload));
			said = "push: sent through OPPO push";
		} else if (type == SKPushUtil.Push_Type_HUAWEI) {
			app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
					.putExtra("data", payload).putExtra("messageId", String.valueOf(pushed)));
			said = "push: sent through Huawei push";
		} else if (!MPush.I.push(new JSONObject().put("content", m.startsWith("{") ? m : new JSONObject().put("content", m).toString())
				.toString().getBytes(StandardCharsets.UTF_8))) {
			said = "push: not delivered, " + (type == 0 ? "the app has registered no push service (it does at login) and no MPush client"
					: "the app registered " + PUSHES[type] + ", which the start does not deliver through (OPPO and Huawei push, MPush to a connected client)"
					+ (PAGES[type] != null ? "; it brings the app notification messages (notify:)" : ""));
		}
	}

	/** The push services by the app's push type (ShareManager). */
	private static final String[] PUSHES = {"", "JPush", "Xiaomi push", "Huawei push", "Samsung push", "OPPO push", "vivo push", "Meizu push"};
	/** The app's page that the tap on a maker's notification opens, as the app's push server names it to the maker. */
	private static final String[] PAGES = {null, null, null, "com.sk.cfw.skpush.huaweiPush.DeeplinkActivity", null,
			"com.sk.cfw.skpush.opush.OPushNotiActivity", "com.sk.cfw.skpush.vivopush.VivoPushActivity", "com.sk.cfw.skpush.mzpush.MeizuNotiActivity"};

	/** The payload of message m with the next message id, or null (said tells why) if it is not JSON. */
	private String payload(String m) throws Exception {
		try {
			if (m.startsWith("{"))
				new JSONObject(m);
		} catch (org.json.JSONException e) {
			said = "push: not delivered, the message is not JSON: " + e.getMessage();
			return null;
		}
		int id = ++pushed;
		return m.startsWith("{") ? m : new JSONObject().put("type", 0).put("content", m).put("msgid", id).toString();
	}

	/**
	 * The app's push server sends the message as a notification message through the maker's push
	 * that the app registered (OPPO, Huawei, vivo, Meizu): the maker's system posts it in the status
	 * bar, and its tap opens the app's page for that maker with the message's type, msgid and
	 * content in the query of its data. vivo's posts nothing while the app has turned it off.
	 */
	private void notify(String m) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String payload = payload(m);
		if (payload == null)
			return;
		int type = HeytapPushManager.getRegisterID() != null ? SKPushUtil.Push_Type_OPPO : ShareManager.getPushType(app);
		if (PAGES[type] == null || type == SKPushUtil.Push_Type_VIVO && PushClient.getInstance(app).getRegId() == null) {
			said = "push: not delivered, " + (PAGES[type] == null ? "the app registered " + (type == 0 ? "no push service (it does at login)"
					: PUSHES[type] + ", whose notification tap opens no page of the app") : "the app has turned vivo push off");
			return;
		}
		JSONObject json = new JSONObject(payload);
		android.net.Uri.Builder data = new android.net.Uri.Builder().scheme("push").authority(app.getPackageName());
		for (String key : new String[] {"type", "msgid", "content"})
			if (!json.isNull(key))
				data.appendQueryParameter(key, json.getString(key));
		Intent page = new Intent(Intent.ACTION_VIEW, data.build()).setClassName(app, PAGES[type]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		bar.createNotificationChannel(new android.app.NotificationChannel("push", PUSHES[type], NotificationManager.IMPORTANCE_DEFAULT));
		bar.notify("push", pushed, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(app.getApplicationInfo().loadLabel(app.getPackageManager())).setContentText(json.optString("content", m)).setAutoCancel(true)
				.setContentIntent(android.app.PendingIntent.getActivity(app, pushed, page, android.app.PendingIntent.FLAG_IMMUTABLE)).build());
		said = "push: sent through " + PUSHES[type] + " as a notification";
	}

	/** The tap on the status-bar notification whose title or text is TEXT: its intent is sent, and it goes if it cancels itself. */
	private void tapNotification(String text) throws Exception {
		NotificationManager bar = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (android.service.notification.StatusBarNotification s : bar.getActiveNotifications()) {
			Notification n = s.getNotification();
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
					bar.cancel(s.getTag(), s.getId());
				if (n.contentIntent != null)
					n.contentIntent.send();
				return;
			}
		}
		throw new IllegalArgumentException("no notification shows " + text);
	}

	/**
	 * A tag holding a text record of text, held to the device. Its NFC service hands it to the
	 * activity in front if that one asked for tags (foreground dispatch), matched as the service
	 * does: an NDEF intent against the filters, else the tag's techs against the tech lists, else
	 * a tag intent against the filters.
	 */
	private void tag(Activity act, String text) throws Exception {
		ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(act));
		Intent found = new Intent().putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag()).putExtra(NfcAdapter.EXTRA_ID, new byte[7])
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {new NdefMessage(NdefRecord.createTextRecord("en", text))});
		IntentFilter[] filters = nfc.getFilters();
		String[][] techs = nfc.getTechLists();
		List<Intent> tries = new ArrayList<>();
		tries.add(new Intent(found).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain"));
		for (String[] list : techs == null ? new String[0][] : techs)
			if (Arrays.asList(Ndef.class.getName(), NfcA.class.getName()).containsAll(Arrays.asList(list)))
				tries.add(new Intent(found).setAction(NfcAdapter.ACTION_TECH_DISCOVERED));
		tries.add(new Intent(found).setAction(NfcAdapter.ACTION_TAG_DISCOVERED));
		boolean asks = asked == null && nfc.getEnabledActivity() == act && ReflectionHelpers.<Boolean>callInstanceMethod(act, "isResumed");
		for (Intent t : asks ? tries : new ArrayList<Intent>()) {
			boolean match = t.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED) || filters == null && techs == null;
			for (IntentFilter f : filters == null ? new IntentFilter[0] : filters)
				match |= f.match(act.getContentResolver(), t, false, "nfc") >= 0;
			if (match) {
				nfc.getIntent().send(act, 0, t);
				return;
			}
		}
		said = "nfc: no app takes the tag";
	}

	/** The view of that id name or text, in the dialog on show, else in the activity. */
	private View find(Activity act, String what) {
		if (what.contains("/")) { // a path: each part inside the view of the part before
			String[] parts = what.split("/");
			View v = find(act, parts[0]);
			for (int i = 1; i < parts.length && v != null; i++) {
				View inside = byIdIn(v, parts[i]);
				v = inside != null ? inside : byText(v, parts[i]);
			}
			if (v == null)
				throw new IllegalArgumentException("nothing to tap: " + what);
			return v;
		}
		View top = dialog();
		View v = top == null ? null : byIdIn(top, what);
		if (v == null && top != null)
			v = byText(top, what);
		int flags = top == null ? 0 : ((android.view.WindowManager.LayoutParams) top.getLayoutParams()).flags;
		int through = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		boolean behind = v == null && (flags & through) == through;
		if (behind) { // a popup that lets taps outside it through and watches them: it hears of the tap (and closes), the window behind takes it
			long now = android.os.SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
			top.dispatchTouchEvent(e);
			e.recycle();
		}
		if (v == null && (top == null || behind))
			v = byId(act, what);
		if (v == null && (top == null || behind))
			v = byText(act.getWindow().getDecorView(), what);
		if (v == null)
			throw new IllegalArgumentException("nothing to tap: " + what);
		return v;
	}

	/**
	 * TEXT with {sms:PHONE} and {captcha:PHONE} replaced by the codes the stand-in made, and
	 * {server:address} and {server:port} by its address and port, as typed into the settings.
	 */
	private String read(String text) {
		Matcher m = Pattern.compile("\\{(sms|captcha|server):([^}]*)\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String code = m.group(1).equals("server") ? (m.group(2).equals("port") ? String.valueOf(server.getPort()) : server.getHost())
					: m.group(1).equals("sms") ? server.getSmsCode(m.group(2)) : server.getCaptcha(m.group(2));
			m.appendReplacement(sb, code == null ? "" : code);
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Runs the main looper for the given time, following started and finished activities. The time
	 * passes on the real clock too, so that the answers of the server stand-in come in meanwhile.
	 */
	private void settle(long millis) throws Exception {
		for (long done = 0; done <= millis; done += 100) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			Thread.sleep(100);
		}
	}

	/**
	 * Hands the system screen's result to the activity that asked (a form page in a group asks
	 * for itself), which comes back to the front.
	 */
	private void answer(Activity act, int resultCode, Intent data) {
		stack.peek().restart();
		if (askedForResult)
			deliver(act, asked, resultCode, data);
		stack.peek().resume();
		asked = null;
	}

	/**
	 * Hands a result to whoever asked, as the system does: a fragment (of the form page or of the
	 * screen), else the form page (through its group) or the screen itself.
	 */
	private static void deliver(Activity act, Intent request, int resultCode, Intent data) {
		Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
				"getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, request));
		String who = ReflectionHelpers.getField(asked, "target");
		int requestCode = ReflectionHelpers.getField(asked, "requestCode");
		for (Activity owner : new Activity[] {asker(act), act}) {
			if (who != null && ReflectionHelpers.callInstanceMethod(owner.getFragmentManager(), "findFragmentByWho",
					ClassParameter.from(String.class, who)) != null) {
				shadowOf(owner).internalCallDispatchActivityResult(who, requestCode, resultCode, data);
				return;
			}
		}
		shadowOf(asker(act)).receiveResult(request, resultCode, data);
	}

	/** The activity that asks: the form page on show in a group, else the activity itself. */
	private static Activity asker(Activity act) {
		return act instanceof android.app.ActivityGroup
				? ((android.app.ActivityGroup) act).getLocalActivityManager().getCurrentActivity() : act;
	}

	private void follow() throws Exception {
		// a service of the app that the app or a push system starts runs, as the system runs it
		android.app.Application app = RuntimeEnvironment.getApplication();
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
			android.content.pm.ResolveInfo service = app.getPackageManager().resolveService(s, 0);
			if (service != null && service.serviceInfo.packageName.equals(app.getPackageName()))
				Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(android.app.Service.class), s).create().startCommand(0, 1);
		}
		Activity act = current();
		Intent next = act == null ? null : shadowOf(act).getNextStartedActivity();
		if (next == null)
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = next == null || act == null ? null
				: shadowOf(act).peekNextStartedActivityForResult();
		if (forResult != null && forResult.intent.filterEquals(next))
			shadowOf(act).getNextStartedActivityForResult();
		else
			forResult = null;
		ComponentName taker = next == null ? null : next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		if (next != null && (taker == null || !taker.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))) {
			// no activity of the app takes it: a system screen or another app, which pick: or back answers
			asked = next;
			askedForResult = forResult != null;
			System.out.println("system screen" + (askedForResult ? " (for a result): " : ": ") + shown(next));
			if (act != null)
				stack.peek().pause().stop();
			next = null;
		}
		if (next != null && act != null && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && next.getComponent() != null
				&& next.getComponent().getClassName().equals(act.getClass().getName())) {
			stack.peek().pause().newIntent(next).resume(); // the activity on top takes it itself
			next = null;
		}
		if (act != null && !background && shadowOf(act).isTaskMovedToBack()) {
			stack.peek().pause().stop(); // the task goes behind the home screen; the app goes on
			background = true;
		}
		if (next != null) {
			if (act != null)
				stack.peek().pause().stop();
			clearTop(next);
			open(next);
			if (forResult != null)
				requests.put(current(), next);
		}
		for (ActivityController<? extends Activity> below : new ArrayList<>(stack))
			if (below != stack.peek() && below.get().isFinishing() && stack.remove(below))
				below.destroy(); // one that finished below the top (e.g. after starting another) closes, as the system closes it
		while (current() != null && current().isFinishing()) {
			Activity done = current();
			stack.pop().destroy();
			if (stack.isEmpty())
				return;
			// an activity started for a result hands it, as it stood at finish, to the one that asked
			Intent request = requests.remove(done);
			stack.peek().restart();
			if (request != null)
				deliver(current(), request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			stack.peek().resume();
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP (without SINGLE_TOP), as the system does it: when an activity of the
	 * class started is in the stack, it and those above it are destroyed; a new one takes the intent.
	 */
	private void clearTop(Intent next) {
		String cls = next.getComponent() == null ? "" : next.getComponent().getClassName();
		if ((next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != Intent.FLAG_ACTIVITY_CLEAR_TOP
				|| stack.stream().noneMatch(c -> c.get().getClass().getName().equals(cls)))
			return;
		while (!stack.peek().get().getClass().getName().equals(cls))
			stack.pop().destroy();
		stack.pop().destroy();
	}

	/** An intent as the start prints it: with its whole address and its extras (a byte array by its size). */
	private static String shown(Intent intent) {
		StringBuilder sb = new StringBuilder(intent.toString());
		if (intent.getData() != null)
			sb.append(" data: ").append(intent.getDataString());
		android.os.Bundle extras = intent.getExtras();
		for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
			Object v = extras.get(key);
			sb.append(' ').append(key).append('=').append(v instanceof byte[] ? ((byte[]) v).length + " bytes" : v);
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		ComponentName cn = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			stack.push(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("the app starts " + cn.getClassName() + ", which is not in the build", e);
		}
	}

	private Activity current() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/**
	 * The window in front of the activity in front: the dialog or popup of that activity (or of the
	 * page on show inside it) shown last, or null. Taps go there first.
	 */
	private View dialog() {
		return dialog(false);
	}

	/** With keys true, only a window that takes keys (a focusable one) counts, as on a device. */
	private View dialog(boolean keys) {
		Activity act = current();
		List<View> windows = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
		for (int i = windows.size() - 1; act != null && i >= 0; i--) {
			View w = windows.get(i);
			int flags = ((android.view.WindowManager.LayoutParams) w.getLayoutParams()).flags;
			Activity owner = owner(w.getContext());
			if (w != act.getWindow().getDecorView() && w.getVisibility() == View.VISIBLE && owner != null && (owner == act || owner == asker(act))
					&& !(keys && (flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0))
				return w;
		}
		return null;
	}

	/** The activity a window belongs to; none for the app's own windows (toasts, ...). */
	private static Activity owner(Context c) {
		while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper)
			c = ((android.content.ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	/** By id name, or by number (a form's controls carry their design ids). */
	private static View byIdIn(View root, String name) {
		int id = name.matches("\\d+") ? Integer.parseInt(name) : root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
		return id == 0 ? null : byId(root, id);
	}

	/** Searches the whole tree: findViewById stops at the window of a form page inside another. */
	private static View byId(View v, int id) {
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byId(((ViewGroup) v).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View byId(Activity act, String name) {
		return byIdIn(act.getWindow().getDecorView(), name);
	}

	private static EditText firstEditText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			View found = c instanceof EditText ? c : c instanceof ViewGroup ? firstEditText((ViewGroup) c) : null;
			if (found != null)
				return (EditText) found;
		}
		return null;
	}

	private static View byText(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
				|| v instanceof EditText && ((EditText) v).getHint() != null && text.contentEquals(((EditText) v).getHint())))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void texts(View v, List<String> into) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (s != null && s.length() > 0)
				into.add(s.toString());
		}
		if (v instanceof android.webkit.WebView && HostWebView.textOf((android.webkit.WebView) v) != null)
			into.add(HostWebView.textOf((android.webkit.WebView) v)); // the page on show
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), into);
	}

	private void report(String step) throws Exception {
		Activity act = current();
		System.out.println("== " + step);
		if (said != null)
			System.out.println(said);
		said = null;
		List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsRead < toasts.size(); toastsRead++)
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsRead)), "text"));
		NotificationManager bar = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(bar).getAllNotifications())
			if (notified.add(n))
				System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		if (act == null || background) {
			System.out.println(act == null ? "activity: none (the app has closed)" : "activity: none in front (the app's task is in the background)");
			return;
		}
		View root = act.getWindow().getDecorView();
		View top = dialog();
		List<String> t = new ArrayList<>();
		texts(root, t);
		System.out.println("activity: " + act.getClass().getName());
		System.out.println("texts: " + t);
		if (top != null) {
			List<String> d = new ArrayList<>();
			texts(top, d);
			System.out.println("dialog: " + d);
		}
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		if (top != null) {
			canvas.drawColor(0x80000000);
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File png = new File(out, String.format("%02d.png", shot++));
		try (FileOutputStream fos = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("png: " + png.getPath());
	}
}
