package com.sk.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.data.GlobalData;
import com.cynodex.engine.Engine;
import com.sk.domain.SKDomain;
import com.sk.org.SKOrg;
import com.sk.start.HostDevice;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The state a successful login leaves (LoginActivity.onLoginStep and onDesignLoaded after the
 * server's auth): the engine has the login and the design, the app is logged in. The screens are
 * started from here, as the login needs the server.
 */
public final class EngineLogin {

	private EngineLogin() {
	}

	public static void as(String strAccount) {
		HostDevice.prepare();
		forgetScreens();
		// the domain the server returned (RETURN_DOMAIN)
		SKDomain domain = new SKDomain();
		domain.dwId = 1;
		domain.strName = "Selsaria demo";
		domain.strWebServer = "http://127.0.0.1:8080/";
		GlobalData.getInstance().SetDomain(domain);
		com.sk.util.SKPathConstants.setPicturePath(org.robolectric.RuntimeEnvironment.getApplication(), domain.dwId);
		SKCynoDex.setLoginInfo(1, "Selsaria demo", "uuid-test", "127.0.0.1", strAccount, "token-" + strAccount);
		SKCynoDex.SetLogin(true);
		SKCynoDex cynoDex = SKCynoDex.getInstance();
		assertTrue(cynoDex.LoadContent(3, 12));
		cynoDex.LoadDBViews();
		cynoDex.LoadTables();
		cynoDex.LoadDbFunc();
		cynoDex.LoadDbPromptCfg();
		cynoDex.LoadSNData();
		cynoDex.LoadVar();
		cynoDex.LoadOutExec();
		cynoDex.LoadQueryCondition();
		cynoDex.LoadOperaPriv();
		cynoDex.LoadDataPriv();
		SKOrg.LoadOrg();
		GlobalData.getInstance().setIsLogIn(true);
	}

	/**
	 * The app starts anew: the screens of an earlier test in this class loader, which nobody
	 * destroyed, stop taking the engine's messages (GlobalData's sinks) and a login screen's the
	 * server's (its login handler, which a late connection failure would otherwise reach).
	 */
	public static void forgetScreens() {
		((List<?>) ReflectionHelpers.getField(GlobalData.getInstance(), "listSinks")).clear();
		GlobalData.getInstance().GetCfwPduProcessor().UnSetLoginHandler();
	}

	/** A tap on the view: a touch down and up in it (the form's buttons act on the touch). */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The text field inside a form's edit control (SKEditText_New). */
	public static EditText edit(View control) {
		return (EditText) ((ViewGroup) ((ViewGroup) control).getChildAt(0)).getChildAt(0);
	}

	/** The first text view under a view (itself included) that shows the text, or null. */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible texts under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> list = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return list;
		}
		if (view instanceof TextView) {
			list.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	/** Runs the main looper's posted work (the form's loads and the engine's answers). */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static final List<ActivityController<CellCtrlGroup>> groups = new ArrayList<ActivityController<CellCtrlGroup>>();

	/** Opens the form in the phone's form group (as a module's form list does) and returns it. */
	public static Activity openForm(int nCellBUID) {
		ActivityController<CellCtrlGroup> controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", nCellBUID)).setup();
		groups.add(controller);
		settle();
		return controller.get().getLocalActivityManager().getActivity(String.valueOf(nCellBUID));
	}

	/** A rule: logged in as the account before each test (as), the forms it opened closed after it. */
	public static ExternalResource session(final String strAccount) {
		return new ExternalResource() {
			@Override
			protected void before() {
				as(strAccount);
			}

			@Override
			protected void after() {
				closeForms();
			}
		};
	}

	/** Closes the forms openForm opened, so their groups leave the app's sinks. */
	public static void closeForms() {
		for (ActivityController<CellCtrlGroup> controller : groups) {
			controller.pause().stop().destroy();
		}
		groups.clear();
	}

	/** The events the engine received, as "cell BU/control/event". */
	public static List<String> events() {
		List<String> list = new ArrayList<String>();
		for (int[] event : Engine.getEvents()) {
			list.add(event[0] + "/" + event[1] + "/" + event[11]);
		}
		return list;
	}
}
