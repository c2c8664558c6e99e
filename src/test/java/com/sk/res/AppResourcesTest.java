package com.sk.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;
import com.sk.util.DialogUtil;
import com.sk.util.LoadingDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules that the code puts on the app's resources: the grid page texts and the loading dialog
 * layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppResourcesTest {

	// SKTableView turns every "0" of these texts into %d: two for rows and total, one for rows.
	private static void assertGridPageTexts() {
		Context ctx = RuntimeEnvironment.getApplication();
		String both = String.format(ctx.getString(R.string.grid_scrollmun).replace("0", "%d"), 20, 57);
		assertTrue(both, both.indexOf("20") >= 0 && both.indexOf("20") < both.indexOf("57"));
		String rows = String.format(ctx.getString(R.string.grid_scrollmun1).replace("0", "%d"), 7);
		assertTrue(rows, rows.contains("7"));
	}

	@Test
	public void gridPageTextsHoldTheirZeros() {
		assertGridPageTexts();
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseGridPageTextsHoldTheirZeros() {
		assertGridPageTexts();
	}

	// Both loading dialogs inflate dialog_loading and write their message into their own view.
	@Test
	public void loadingDialogsShowTheirMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = new DialogUtil(activity).createCircleLoadingDialog("Exporting");
		assertTrue(dialog.isShowing());
		assertEquals("Exporting", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());

		LoadingDialogUtil util = new LoadingDialogUtil(activity);
		util.createCircleLoadingDialog();
		util.setDialogMessage("Loading");
		util.showDialog();
		Dialog latest = ShadowDialog.getLatestDialog();
		assertEquals("Loading", ((TextView) latest.findViewById(R.id.tv_dialog_msg)).getText().toString());
	}
}
