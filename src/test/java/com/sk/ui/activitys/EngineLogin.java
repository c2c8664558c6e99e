package com.sk.ui.activitys;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynodex.SKCynoDex;
import com.cynodex.data.GlobalData;
import com.sk.domain.SKDomain;
import com.sk.org.SKOrg;
import com.sk.start.Device;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The state a successful login leaves (LoginActivity.onLoginStep and onDesignLoaded after the
 * server's auth): the engine has the login and the design, the app is logged in. The screens are
 * started from here, as the login needs the server.
 */
public final class EngineLogin {

	private EngineLogin() {
	}

	public static void as(String strAccount) {
		Device.prepare();
		forgetScreens();
		// the domain the server returned (RETURN_DOMAIN)
		SKDomain domain = new SKDomain();
		domain.dwId = 1;
		domain.strName = "Selsaria demo";
		domain.strWebServer = "http://127.0.0.1:8080/";
		GlobalData.getInstance().SetDomain(domain);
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
	 * destroyed, stop taking the engine's messages (GlobalData's sinks).
	 */
	public static void forgetScreens() {
		((List<?>) ReflectionHelpers.getField(GlobalData.getInstance(), "listSinks")).clear();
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
}
