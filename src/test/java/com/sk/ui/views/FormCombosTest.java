package com.sk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.SKComboBoxTagActivity;
import com.sk.ui.activitys.pad.MainActivity_Pad;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The combo boxes of the Choices form (1201): the phone's tag picker's select all, the custom
 * combo that takes its value from a bound window, and on a pad the drop-down list (search by
 * pinyin, multiple choice) and the grid's combo column.
 */
@RunWith(RobolectricTestRunner.class)
public class FormCombosTest {

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Rule
	public final ExternalResource session = EngineLogin.session("alice");

	@After
	public void close() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	// The tag picker starts with the engine's two choices lit; select all lights every tag and
	// takes each choice once, whatever was chosen before; the "all" item stands for no value of
	// its own. Clearing the box again leaves nothing chosen.
	@Test
	public void tagPickerSelectAllTakesEachChoiceOnce() {
		Activity form = EngineLogin.openForm(1201);
		View colours = form.findViewById(120102);
		SKComboBoxTagActivity picker = openTags(colours);
		assertEquals(Arrays.asList("Red", "Blue"), lit(picker));
		CheckBox all = picker.findViewById(R.id.cb_selector_all);
		all.performClick();
		assertEquals(Arrays.asList("All colours", "Red", "Green", "Blue"), lit(picker));
		all.performClick();
		assertEquals(new ArrayList<String>(), lit(picker));
		all.performClick();
		picker.findViewById(com.sk.customize.R.id.title_bar_txtbtn_right).performClick();
		EngineLogin.settle();
		assertEquals("R;G;B", SKControl.GetCtrlText(120102));
	}

	// The customer combo opens its bound window, which covers the form; the row tapped there
	// gives the engine the choice's value with the selection event and closes the window; the
	// form, back in front, shows the choice's text.
	@Test
	public void customComboTakesTheRowOfItsBoundWindow() {
		ActivityController<CellCtrlGroup> group = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 1201)).setup();
		opened.add(group);
		EngineLogin.settle();
		View customer = group.get().getLocalActivityManager().getActivity("1201").findViewById(120106);
		assertEquals(Arrays.asList(""), EngineLogin.texts(customer));
		customer.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(1202, next.getIntExtra("id", -1));
		group.pause().stop();
		ActivityController<CellCtrlGroup> bound = Robolectric.buildActivity(CellCtrlGroup.class, next).setup();
		opened.add(bound);
		EngineLogin.settle();
		Activity window = bound.get().getLocalActivityManager().getActivity("1202");
		View row = EngineLogin.find(window.findViewById(120201), "Harbour Foods");
		((View) row.getParent().getParent()).performClick();
		EngineLogin.settle();
		assertTrue(bound.get().isFinishing());
		assertEquals("C2", SKControl.SynchSKJControl(120106).getCtrlText());
		assertTrue(EngineLogin.events().contains("1201/120106/6"));

		group.restart().resume();
		EngineLogin.settle();
		assertEquals(Arrays.asList("Harbour Foods"), EngineLogin.texts(customer));
	}

	// On a pad the branch combo drops down its list; with more than 20 choices it has a search,
	// which finds by the whole pinyin and by the initials; the row tapped is the choice.
	@Test
	@Config(qualifiers = "xlarge-land")
	public void padComboSearchesByPinyin() {
		MainActivity_Pad pad = openOnPad("Choices");
		View branch = pad.findViewById(120104);
		assertEquals(Arrays.asList(""), EngineLogin.texts(branch));
		branch.findViewById(R.id.tv_combobox).performClick();
		View popup = popup(branch).getContentView();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_screen_group).getVisibility());
		ListView list = popup.findViewById(R.id.lv_combobox);
		assertEquals(22, list.getAdapter().getCount());

		assertEquals(Arrays.asList("广州", "杭州", "郑州", "苏州"), search(popup, "zhou"));
		assertEquals(Arrays.asList("聊城"), search(popup, "lc"));
		EngineLogin.settle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		EngineLogin.settle();
		assertFalse(popup(branch).isShowing());
		assertEquals("LC", SKControl.GetCtrlText(120104));
		assertEquals(Arrays.asList("聊城"), EngineLogin.texts(branch));
		assertTrue(EngineLogin.events().contains("1201/120104/6"));
	}

	// The search also finds by a query typed in capitals.
	@Test
	@Config(qualifiers = "xlarge-land")
	public void padComboSearchIgnoresCase() {
		MainActivity_Pad pad = openOnPad("Choices");
		View branch = pad.findViewById(120104);
		branch.findViewById(R.id.tv_combobox).performClick();
		View popup = popup(branch).getContentView();
		assertEquals(Arrays.asList("广州", "杭州", "郑州", "苏州"), search(popup, "ZHOU"));
		assertEquals(Arrays.asList("聊城"), search(popup, "Lc"));
	}

	// The pad's colours list has check boxes, the engine's choices checked; confirm sends the
	// checked values. Only the "all" item checked sends the all value and shows the all item.
	@Test
	@Config(qualifiers = "xlarge-land")
	public void padComboMultipleChoice() {
		MainActivity_Pad pad = openOnPad("Choices");
		View colours = pad.findViewById(120102);
		assertEquals(Arrays.asList("Red;Blue"), EngineLogin.texts(colours));
		assertEquals(Arrays.asList("Red", "Blue"), checkedRows(colours));
		check(colours, "Green");
		popup(colours).getContentView().findViewById(com.sk.customize.R.id.tv_confirm).performClick();
		EngineLogin.settle();
		assertEquals("R;G;B", SKControl.GetCtrlText(120102));
		assertEquals(Arrays.asList("Red;Green;Blue"), EngineLogin.texts(colours));
		assertTrue(EngineLogin.events().contains("1201/120102/6"));

		assertEquals(Arrays.asList("Red", "Green", "Blue"), checkedRows(colours));
		check(colours, "Red");
		check(colours, "Green");
		check(colours, "Blue");
		check(colours, "All colours");
		popup(colours).getContentView().findViewById(com.sk.customize.R.id.tv_confirm).performClick();
		EngineLogin.settle();
		assertEquals("-9999", SKControl.GetCtrlText(120102));
		assertEquals(Arrays.asList("All colours"), EngineLogin.texts(colours));
	}

	// A grid's combo column shows its choices' texts; on a pad a tap on a cell lists the
	// choices; the one picked becomes the row's value in the engine, shown in the row, with the
	// selection event.
	@Test
	@Config(qualifiers = "xlarge-land")
	public void padGridComboColumnPicksARowValue() {
		MainActivity_Pad pad = openOnPad("Choices");
		View grid = pad.findViewById(120107);
		EngineLogin.find(grid, "Open").performClick();
		EngineLogin.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View decor = dialog.getWindow().getDecorView();
		RecyclerView choices = decor.findViewById(com.sk.customize.R.id.recyclerView);
		assertEquals(2, choices.getAdapter().getItemCount());
		View shipped = EngineLogin.find(decor, "Shipped");
		while (!shipped.isClickable()) {
			shipped = (View) shipped.getParent();
		}
		shipped.performClick();
		EngineLogin.settle();
		assertFalse(dialog.isShowing());
		assertEquals("S", SKControl.GetItem(120109, 0).getText());
		assertEquals(Arrays.asList("Steel pipe", "Shipped", "Bolts M8", "Shipped"), EngineLogin.texts(grid).subList(0, 4));
		assertTrue(EngineLogin.events().toString(), EngineLogin.events().contains("1201/120109/6"));
	}

	/** Starts the pad's main screen and opens the form from the Service module's sub-menu. */
	private MainActivity_Pad openOnPad(String form) {
		ActivityController<MainActivity_Pad> controller = Robolectric.buildActivity(MainActivity_Pad.class).setup();
		opened.add(controller);
		MainActivity_Pad pad = controller.get();
		EngineLogin.settle();
		clickItem(pad.findViewById(R.id.main_list), "Service");
		clickItem(pad.findViewById(R.id.sub_menu_list), form);
		return pad;
	}

	private static void clickItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (EngineLogin.texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				EngineLogin.settle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	private static PopupWindow popup(View combo) {
		return ReflectionHelpers.getField(combo, "window");
	}

	/** Types the text into the drop-down's search field, searches, and gives the rows found. */
	private static List<String> search(View popup, String text) {
		((EditText) popup.findViewById(R.id.edit_search_combobox)).setText(text);
		popup.findViewById(R.id.tv_search_combobox).performClick();
		ListView list = popup.findViewById(R.id.lv_combobox);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i).toString());
		}
		return rows;
	}

	/** Opens the pad combo's list (when shut) and gives the rows whose box is checked. */
	private static List<String> checkedRows(View combo) {
		ListView list = openList(combo);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((CheckBox) list.getChildAt(i).findViewById(R.id.cb_combobox_item)).isChecked()) {
				rows.add(EngineLogin.texts(list.getChildAt(i)).get(0));
			}
		}
		return rows;
	}

	private static void check(View combo, String row) {
		ListView list = openList(combo);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (EngineLogin.texts(list.getChildAt(i)).contains(row)) {
				list.getChildAt(i).findViewById(R.id.cb_combobox_item).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	private static ListView openList(View combo) {
		PopupWindow window = popup(combo);
		if (window == null || !window.isShowing()) {
			combo.findViewById(R.id.iv_combobox).performClick();
			EngineLogin.settle();
		}
		return popup(combo).getContentView().findViewById(R.id.lv_combobox);
	}

	private SKComboBoxTagActivity openTags(View combo) {
		combo.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<SKComboBoxTagActivity> controller = Robolectric.buildActivity(SKComboBoxTagActivity.class, next).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The tags shown as chosen (in the chosen colour on the blue background). */
	private static List<String> lit(SKComboBoxTagActivity picker) {
		ViewGroup cloud = picker.findViewById(R.id.tcv_combox);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < cloud.getChildCount(); i++) {
			TextView tag = (TextView) cloud.getChildAt(i);
			if (shadowOf(tag.getBackground()).getCreatedFromResId() == R.drawable.edit_style_blue) {
				list.add(tag.getText().toString());
			}
		}
		return list;
	}
}
