package com.sk.cfw.skpush;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.phone.MainActivity_Phone;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen the push messages reach: MainActivity_Phone after alice's login, and the texts
 * of the popup it shows.
 */
final class MainScreen {

	private MainScreen() {
	}

	static MainActivity_Phone start() {
		EngineLogin.as("alice");
		return Robolectric.buildActivity(MainActivity_Phone.class).setup().get();
	}

	/** The texts of the popup shown last, "" when none is showing. */
	static String popupTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		StringBuilder texts = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
