package com.sk.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: hosts the app under Robolectric as a user runs it (README). Robolectric creates the
 * Application from the manifest; this host launches the manifest's launcher activity and follows
 * each activity that the app starts. Steps come from -Dstart.steps, separated by ';':
 * type:ID=TEXT (into the view of that id name), click:ID or click:TEXT, back, wait:MILLIS.
 * After each step it prints the screen's activity and visible texts and writes a PNG to target/start.
 * It does no more than a person's taps: it never calls the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private File out;
	private int shot;

	@Test
	public void start() throws Exception {
		out = new File(System.getProperty("start.out", "target/start"));
		out.mkdirs();
		Device.prepare();
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		open(launch);
		report("start");
		settle(1500);
		report("wait:1500");
		String steps = System.getProperty("start.steps", "").trim();
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			perform(step);
			settle(1500);
			report(step);
		}
	}

	private void perform(String step) {
		Activity act = current();
		if (step.equals("back")) {
			act.onBackPressed();
		} else if (step.startsWith("wait:")) {
			settle(Long.parseLong(step.substring(5)));
		} else if (step.startsWith("type:")) {
			String[] kv = step.substring(5).split("=", 2);
			View v = byId(act, kv[0]);
			if (!(v instanceof EditText))
				throw new IllegalArgumentException("no text field " + kv[0]);
			v.requestFocus();
			((EditText) v).setText(kv.length > 1 ? kv[1] : "");
		} else if (step.startsWith("click:")) {
			String what = step.substring(6);
			View v = byId(act, what);
			if (v == null)
				v = byText(act.getWindow().getDecorView(), what);
			if (v == null)
				throw new IllegalArgumentException("nothing to click: " + what);
			while (!v.isClickable() && v.getParent() instanceof View)
				v = (View) v.getParent();
			v.performClick();
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Runs the main looper for the given time, following started and finished activities. */
	private void settle(long millis) {
		for (long done = 0; done <= millis; done += 100) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
		}
	}

	private void follow() {
		Activity act = current();
		Intent next = act == null ? null : shadowOf(act).getNextStartedActivity();
		if (next == null)
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			if (act != null)
				stack.peek().pause().stop();
			open(next);
		}
		while (current() != null && current().isFinishing()) {
			stack.pop().destroy();
			if (stack.isEmpty())
				return;
			stack.peek().restart().resume();
		}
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

	private static View byId(Activity act, String name) {
		int id = act.getResources().getIdentifier(name, "id", act.getPackageName());
		return id == 0 ? null : act.findViewById(id);
	}

	private static View byText(View v, String text) {
		if (!v.isShown())
			return null;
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

	private static void texts(View v, List<String> into) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (s != null && s.length() > 0)
				into.add(s.toString());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), into);
	}

	private void report(String step) throws Exception {
		Activity act = current();
		System.out.println("== " + step);
		if (act == null) {
			System.out.println("activity: none (the app has closed)");
			return;
		}
		View root = act.getWindow().getDecorView();
		List<String> t = new ArrayList<>();
		texts(root, t);
		System.out.println("activity: " + act.getClass().getName());
		System.out.println("texts: " + t);
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File(out, String.format("%02d.png", shot++));
		try (FileOutputStream fos = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("png: " + png.getPath());
	}
}
