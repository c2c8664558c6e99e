package com.sk.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cynodex.SKControl;
import com.cynodex.engine.Engine;
import com.sk.cfw.selsaria.R;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.SKComboBoxItemActivity;
import com.wx.wheelview.widget.WheelView;

import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {

	@Rule
	public final ExternalResource session = EngineLogin.session("alice");

	// The simple controls of the new customer and gallery forms show the engine's values (labels
	// with their own spacing); the radio button writes its value into its member control, the
	// spinner's plus button counts up and the rating bar's stars are written back to the engine;
	// the divider bar lies on the skin's switch_on picture (green).
	@Test
	public void simpleControlsShowAndSendTheirValues() {
		Activity form = EngineLogin.openForm(102);
		assertEquals(Arrays.asList("Level A"), EngineLogin.texts(form.findViewById(10207)));
		assertEquals(Arrays.asList("First visit"), EngineLogin.texts(form.findViewById(10231)));
		View spinner = form.findViewById(10211);
		assertEquals(Arrays.asList("1"), EngineLogin.texts(spinner));

		form.findViewById(10207).performClick();
		spinner.findViewById(R.id.skspiner_plusbutton).performClick();
		EngineLogin.settle();
		assertEquals("A", SKControl.GetCtrlText(10209));
		assertEquals(Arrays.asList("2"), EngineLogin.texts(spinner));
		assertEquals("2", SKControl.GetCtrlText(10211));
		assertTrue(EngineLogin.events().containsAll(Arrays.asList("102/10207/2", "102/10211/5")));

		Activity gallery = EngineLogin.openForm(111);
		assertEquals(Arrays.asList("40.00%"), EngineLogin.texts(gallery.findViewById(11106)));
		RatingBar stars = gallery.findViewById(11109).findViewById(R.id.skview_ratingbar);
		assertEquals(3f, stars.getRating(), 0f);
		stars.setRating(4f);
		assertEquals("4.0", SKControl.GetCtrlText(11109));
		Bitmap divider = ((BitmapDrawable) gallery.findViewById(R.id.id_divider_bar_root).getBackground()).getBitmap();
		assertEquals(0xFF43A047, divider.getPixel(divider.getWidth() / 2, divider.getHeight() / 2));
	}

	// The city combo shows its engine value's text; a tap opens the picker, whose search narrows
	// the list; the chosen item's value goes to the engine with the selection event.
	@Test
	public void comboPickerSearchesAndSelects() throws InterruptedException {
		Activity form = EngineLogin.openForm(102);
		View city = form.findViewById(10205);
		assertEquals(Arrays.asList("Liaocheng"), EngineLogin.texts(city));
		city.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SKComboBoxItemActivity picker = Robolectric.buildActivity(SKComboBoxItemActivity.class, next).setup().get();
		ListView list = picker.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.spinnersearchview)).setText("shang");
		picker.findViewById(R.id.ll_search).performClick();
		Thread.sleep(200);
		EngineLogin.settle();
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals("SH", SKControl.GetCtrlText(10205));
		assertEquals(Arrays.asList("Shanghai"), EngineLogin.texts(city));
		assertTrue(EngineLogin.events().contains("102/10205/6"));
	}

	// The visit date shows the engine's date; a tap opens the date wheels, and the confirmed day
	// is shown, written to the engine and sent as the date event.
	@Test
	public void dateWheelsPickADay() {
		Activity form = EngineLogin.openForm(102);
		View visit = form.findViewById(10210);
		assertEquals(Arrays.asList("2024-05-20 00:00:00"), EngineLogin.texts(visit));
		visit.findViewById(R.id.textview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView<?> days = dialog.findViewById(R.id.wv_day);
		days.setSelection(20);
		EngineLogin.settle();
		dialog.findViewById(com.sk.customize.R.id.tv_confirm).performClick();
		EngineLogin.settle();
		assertEquals(Arrays.asList("2024-05-21 00:00:00"), EngineLogin.texts(visit));
		assertEquals("2024-05-21 00:00:00", SKControl.GetCtrlText(10210));
		assertTrue(EngineLogin.events().contains("102/10210/12"));
	}

	// A grid row lays its cells side by side as the design places them; a tap on a row selects
	// it in the engine (row click, then focus change, with the row's index); the chart form opens
	// with its web view's background cleared, its pie's records (label, value) on the page, and
	// its cross view shows the engine's picture (the orange cross).
	@Test
	public void gridRowsLaidOutAndSelectedAndChartOpens() {
		Activity customers = EngineLogin.openForm(101);
		View grid = customers.findViewById(10110);
		View name = EngineLogin.find(grid, "Harbour Foods");
		View phone = EngineLogin.find(grid, "021-6200300");
		View city = EngineLogin.find(grid, "SH");
		assertTrue(left(name) < left(phone) && left(phone) < left(city));

		((View) name.getParent().getParent()).performClick();
		EngineLogin.settle();
		List<String> rowEvents = new ArrayList<String>();
		for (int[] event : Engine.getEvents()) {
			if (event[1] == 10110) {
				rowEvents.add(event[6] + "/" + event[11]);
			}
		}
		assertEquals(Arrays.asList("1/6", "1/3"), rowEvents);

		Activity chart = EngineLogin.openForm(112);
		WebView web = chart.findViewById(11201).findViewById(R.id.skview_webview);
		assertEquals(0, web.getBackground().getAlpha());
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("{\"value\":\"120\",\"name\":\"May,120\"},{\"value\":\"150\",\"name\":\"June,150\"}"));
		ImageView cross = chart.findViewById(11202).findViewById(R.id.iv_cross);
		PlatformServerRule.waitFor("the cross picture shown", () -> cross.getDrawable() != null);
		Bitmap picture = ((BitmapDrawable) cross.getDrawable()).getBitmap();
		assertEquals(0xFFF57C00, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
	}

	// The tree shows the design's root node; a tap on it unfolds its departments and tells the
	// engine the row clicked (row click, then focus change); the time axis shows its records.
	@Test
	public void treeNodeUnfoldsAndReportsTheClick() {
		Activity gallery = EngineLogin.openForm(111);
		ListView tree = gallery.findViewById(11105).findViewById(R.id.list_tree_view);
		assertEquals(Arrays.asList("Head office"), EngineLogin.texts(tree));
		tree.performItemClick(null, 0, 0);
		EngineLogin.settle();
		assertEquals(Arrays.asList("Head office", "Sales", "Warehouse"), EngineLogin.texts(tree));
		assertTrue(EngineLogin.events().containsAll(Arrays.asList("111/11105/6", "111/11105/3")));
		assertTrue(EngineLogin.texts(gallery.findViewById(11114)).containsAll(Arrays.asList("Order placed", "By Alice")));
	}

	// The divider bar's head cleared while its form is out of sight (its window hidden, as the
	// system hides a covered screen's) stays cleared when the form shows again.
	@Test
	public void dividerHeadClearedWhileTheFormIsHidden() {
		Activity gallery = EngineLogin.openForm(111);
		SKDividerBar divider = (SKDividerBar) gallery.findViewById(11102);
		View head = ((ViewGroup) divider.findViewById(R.id.id_divider_bar_root)).getChildAt(0);
		divider.SetHeadBmp(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		View window = gallery.getWindow().getDecorView();
		window.setVisibility(View.INVISIBLE);
		divider.SetHeadBmp(null);
		window.setVisibility(View.VISIBLE);
		assertEquals(View.GONE, head.getVisibility());
	}

	private static int left(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[0];
	}
}
