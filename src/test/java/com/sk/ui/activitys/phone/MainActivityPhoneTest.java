package com.sk.ui.activitys.phone;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellInfoEntity;
import com.sk.ui.activitys.ChangepassActivity;
import com.sk.ui.activitys.MoreActivity;
import com.sk.ui.activitys.EngineLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPhoneTest {

	@Before
	public void login() {
		EngineLogin.as("alice");
	}

	private static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	// Six top modules: four tabs and "more"; the drawer shows the user of the login; each
	// module's cells show as its view style says; a module with one cell shows that cell's form.
	@Test
	public void modulesAsTabsListsAndForms() {
		MainActivity_Phone main = Robolectric.buildActivity(MainActivity_Phone.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout tabs = main.findViewById(R.id.line_tab_btn);
		assertEquals(Arrays.asList("Sales", "Tasks", "Inventory", "Approval", "More"), EngineLogin.texts(tabs));
		assertEquals(Arrays.asList("Alice Chen", "Sales manager"), Arrays.asList(
				EngineLogin.texts(main.findViewById(R.id.left_menu_title_txt)).get(0),
				EngineLogin.texts(main.findViewById(R.id.left_menu_postname)).get(0)));
		main.findViewById(R.id.rl_changepass).performClick();
		assertEquals(ChangepassActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.rl_managesys).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Sales (grid): two forms and the module Reports, whose two forms open as a list
		GridView sales = main.findViewById(R.id.grid_detail_cell_ctl);
		assertEquals(3, sales.getAdapter().getCount());
		clickItem(sales, 2);
		Intent reports = shadowOf(main).getNextStartedActivity();
		assertEquals(CellBUListActivity.class.getName(), reports.getComponent().getClassName());
		CellBUListActivity list = Robolectric.buildActivity(CellBUListActivity.class, reports).setup().get();
		ListView forms = list.findViewById(R.id.listview_style_list);
		assertTrue(EngineLogin.texts(forms).containsAll(Arrays.asList("Gallery", "Sales chart")));
		clickItem(sales, 0);
		Intent customers = shadowOf(main).getNextStartedActivity();
		assertEquals(CellCtrlGroup.class.getName(), customers.getComponent().getClassName());
		assertEquals(101, customers.getIntExtra("id", 0));

		// Tasks has one form, shown in the tab itself
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineLogin.texts(main.findViewById(R.id.view_pager_main)).contains("Call Harbour Foods"));

		// Inventory (tabs): its module with one form (Warehouses) stands as that form
		tabs.getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineLogin.texts(main.findViewById(R.id.view_pager_main))
				.containsAll(Arrays.asList("Stock", "Inbound", "Warehouses")));
	}

	// A module's list that opens a nested module's list and is then recreated (e.g. rotated) shows
	// its own cells again, not the nested ones that the opening handed on through GlobalData.
	@Test
	public void recreatedModuleListKeepsItsCells() {
		Robolectric.buildActivity(MainActivity_Phone.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// as a module list (the main screen's) opens the module Sales
		CellInfoEntity sales = GlobalData.getInstance().getInfo().getObjectById(1);
		GlobalData.getInstance().setCurrentCellList(sales.getChildren());
		Intent intent = new Intent().putExtra("MoudleID", 1).putExtra("MoudleTitle", sales.getTitle());
		ActivityController<CellBUListActivity> controller = Robolectric.buildActivity(CellBUListActivity.class, intent).setup();
		clickItem((GridView) controller.get().findViewById(R.id.grid_detail_cell_ctl), 2);
		assertEquals(CellBUListActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

		controller.recreate();
		GridView cells = controller.get().findViewById(R.id.grid_detail_cell_ctl);
		assertEquals(sales.getChildren().size(), cells.getAdapter().getCount());
	}
}
