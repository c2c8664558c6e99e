package com.sk.cfw.skpush;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.ui.activitys.BaseMainFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The main screen's push part, BaseMainFragmentActivity with its receiver of the opened push
 * messages, without the module screens (MainActivity_Phone and _Pad need the engine's modules).
 */
public class MainScreen extends BaseMainFragmentActivity {

	/** Starts the screen; its NFC beep is given a length, as Robolectric knows no media. */
	static MainScreen start() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(100, 0);
			}
		});
		return Robolectric.buildActivity(MainScreen.class).setup().get();
	}

	@Override
	protected boolean StartCellBUID(int nCellBUId) {
		return false;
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
