package com.sk.ui.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.cynodex.engine.Engine;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.SKGridAdvancedQueryPop;
import com.sk.ui.activitys.pad.MainActivity_Pad;
import com.sk.ui.views.grid.SKTableView;
import com.sk.ui.views.partitionView.SKPartitionView;

import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormGridTest {

	@Rule
	public final ExternalResource session = EngineLogin.session("alice");

	// The orders grid shows the first page of the table (3 of its 7 rows); a tap on the page bar
	// asks the engine for the next page (event 8 from row 3, 3 rows), which the grid then shows;
	// once all rows are in, the bar says so and a tap asks for nothing.
	@Test
	public void pageBarLoadsTheNextPage() {
		Activity form = EngineLogin.openForm(1301);
		SKTableView grid = form.findViewById(130110);
		TextView pages = grid.findViewById(R.id.table_pagetextview);
		assertEquals("Loaded 3 of 7", pages.getText().toString());
		assertEquals(3, rows(grid));

		pages.performClick();
		EngineLogin.settle();
		assertEquals("Loaded 6 of 7", pages.getText().toString());
		assertEquals(Arrays.asList("Steel pipe", "Copper wire", "Bolts M8", "Fish fillet", "Rice", "Steel plate"), column(130112));
		int[] page = Engine.getEvents().get(Engine.getEvents().size() - 1);
		assertEquals(Arrays.asList(130110, 3, 3, 8), Arrays.asList(page[1], page[4], page[5], page[11]));

		pages.performClick();
		EngineLogin.settle();
		assertEquals("Loaded 7 of 7", pages.getText().toString());
		assertEquals("No more data", ((TextView) grid.findViewById(R.id.table_dragpage)).getText().toString());
		int sent = Engine.getEvents().size();
		pages.performClick();
		EngineLogin.settle();
		assertEquals(sent, Engine.getEvents().size());
	}

	// The top toolbar's Add inserts an empty row after the loaded ones (event 13 of the add
	// column), into which the user types the item; Delete opens the selection toolbar, the rows
	// tapped are deleted by its delete button (event 15) and the toolbar closes again.
	@Test
	public void toolbarsInsertAndDeleteRows() {
		Activity form = EngineLogin.openForm(1301);
		SKTableView grid = form.findViewById(130110);
		clickText(grid, "Add");
		EngineLogin.settle();
		assertTrue(EngineLogin.events().contains("1301/130115/13"));
		assertEquals(4, rows(grid));
		EditText item = EngineLogin.edit(grid.GetColPictureView(3, 130112));
		item.requestFocus();
		item.setText("Brass nuts");
		EngineLogin.settle();
		assertEquals(Arrays.asList("Steel pipe", "Copper wire", "Bolts M8", "Brass nuts"), column(130112));

		clickText(grid, "Delete");
		EngineLogin.settle();
		View selTool = form.findViewById(R.id.cell_ctrl_select_tool);
		assertEquals(View.VISIBLE, selTool.getVisibility());
		row(grid, "5").performClick();
		row(grid, "400").performClick();
		selTool.findViewById(R.id.tableview_seltool_delete).performClick();
		EngineLogin.settle();
		assertTrue(EngineLogin.events().contains("1301/130110/15"));
		assertEquals(Arrays.asList("Steel pipe", "Brass nuts", "Fish fillet", "Rice"), column(130112));
		assertEquals(View.GONE, selTool.getVisibility());
		assertEquals("Loaded 4 of 6", ((TextView) grid.findViewById(R.id.table_pagetextview)).getText().toString());
	}

	// The top toolbar's buttons split its width evenly: an empty table drops Delete and Add takes
	// the whole row; when rows come back, Add and Delete take half each again.
	@Test
	public void toolbarButtonsSplitTheRowAsDeleteComesAndGoes() {
		Activity form = EngineLogin.openForm(1301);
		SKTableView grid = form.findViewById(130110);
		RecyclerView tool = grid.findViewById(R.id.table_toptool);
		EditText search = grid.findViewById(R.id.table_intelligence_search_box);
		search.setText("nothing like it");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		EngineLogin.settle();
		assertEquals(1, tool.getChildCount());
		assertEquals(tool.getWidth(), tool.getChildAt(0).getWidth(), 2);

		search.setText("steel");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		EngineLogin.settle();
		assertEquals(2, tool.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(tool.getWidth() / 2, tool.getChildAt(i).getWidth(), 2);
		}
	}

	// Rows picked for deletion must lie on one page: a row of the next page is refused with a
	// toast; the selection toolbar's cancel leaves the mode with nothing deleted.
	@Test
	public void deleteSelectionKeepsToOnePage() {
		Activity form = EngineLogin.openForm(1301);
		SKTableView grid = form.findViewById(130110);
		grid.findViewById(R.id.table_pagetextview).performClick();
		EngineLogin.settle();
		clickText(grid, "Delete");
		EngineLogin.settle();
		row(grid, "5").performClick();
		row(grid, "30").performClick();
		assertEquals("Only rows on the same page can be selected for deletion", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.tableview_seltool_cancel).performClick();
		EngineLogin.settle();
		assertFalse(grid.isEditeStatus());
		assertFalse(EngineLogin.events().contains("1301/130110/15"));
		assertEquals(6, rows(grid));
	}

	// A keyword in the search box runs the search (event 65): the grid shows the rows whose item
	// holds it; an empty keyword asks for nothing.
	@Test
	public void searchBoxFiltersTheRows() {
		Activity form = EngineLogin.openForm(1301);
		SKTableView grid = form.findViewById(130110);
		EditText search = grid.findViewById(R.id.table_intelligence_search_box);
		assertEquals("Item", search.getHint().toString());
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse(EngineLogin.events().contains("1301/130110/65"));
		search.setText("steel");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		EngineLogin.settle();
		assertTrue(EngineLogin.events().contains("1301/130110/65"));
		assertEquals(Arrays.asList("Steel pipe", "Steel plate"), column(130112));
		assertEquals("Loaded 2 of 2", ((TextView) grid.findViewById(R.id.table_pagetextview)).getText().toString());
	}

	// The advanced query asks for the grid's query columns; the city picked and saved runs the
	// query (event 66) and keeps it in the engine's store, so after the next login the history
	// button lists it and a tap on it runs it again.
	@Test
	public void advancedQuerySavesItsHistory() {
		Activity form = EngineLogin.openForm(1301);
		SKTableView grid = form.findViewById(130110);
		grid.findViewById(R.id.table_intelligence_advancesearch).performClick();
		SKGridAdvancedQueryPop pop = startedPop();
		ListView fields = pop.findViewById(R.id.gd_advanced_query);
		assertEquals(3, fields.getAdapter().getCount());
		View city = fields.getAdapter().getView(0, null, fields);
		assertEquals(Arrays.asList("City", ""), EngineLogin.texts(city).subList(0, 2));
		city.findViewById(R.id.tv_advanced_combobox).performClick();
		clickText(pop.getWindow().getDecorView(), "OK");
		pop.findViewById(R.id.advanced_query_save_query).performClick();
		EngineLogin.settle();
		assertTrue(pop.isFinishing());
		assertTrue(EngineLogin.events().contains("1301/130110/66"));
		assertEquals(Arrays.asList("LC", "LC", "LC"), column(130113));

		EngineLogin.closeForms();
		EngineLogin.as("alice");
		form = EngineLogin.openForm(1301);
		form.findViewById(130110).findViewById(R.id.table_intelligence_advancesearch).performClick();
		pop = startedPop();
		pop.findViewById(com.sk.customize.R.id.title_bar_btn_right).performClick();
		PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = history.getContentView().findViewById(R.id.title_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Liaocheng"), EngineLogin.texts(list.getAdapter().getView(0, null, list)));
		list.performItemClick(null, 0, 0);
		EngineLogin.settle();
		assertTrue(pop.isFinishing());
		assertEquals(Arrays.asList("Steel pipe", "Bolts M8", "Nuts M8"), column(130112));
	}

	// Search with nothing entered keeps the advanced query open and asks for nothing; a quantity
	// typed is taken when the user moves on to the next field, and the query shows the rows that
	// hold it.
	@Test
	public void advancedQueryTakesTypedTextOnLeavingTheField() {
		Activity form = EngineLogin.openForm(1301);
		form.findViewById(130110).findViewById(R.id.table_intelligence_advancesearch).performClick();
		SKGridAdvancedQueryPop pop = startedPop();
		pop.findViewById(R.id.advanced_query_save_query).performClick();
		assertFalse(pop.isFinishing());
		ListView fields = pop.findViewById(R.id.gd_advanced_query);
		EditText typed = fields.getChildAt(1).findViewById(R.id.item_advanced_et);
		typed.requestFocus();
		typed.setText("400");
		fields.getChildAt(2).findViewById(R.id.item_advanced_et).requestFocus();
		pop.findViewById(R.id.advanced_query_save_query).performClick();
		EngineLogin.settle();
		assertTrue(pop.isFinishing());
		assertEquals(Arrays.asList("Bolts M8", "Nuts M8"), column(130112));
	}

	// The visit report shows a header for each of its partitions where the design puts it, and
	// the partition bar their names; a tap on a name scrolls the form to that partition, and
	// scrolling the form selects the name of the partition in view.
	@Test
	public void partitionBarFollowsTheForm() {
		Activity form = EngineLogin.openForm(1302);
		View bar = form.findViewById(R.id.partitionNavigation);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(Arrays.asList("Customer", "Goods", "Follow-up"), EngineLogin.texts(bar));
		ViewGroup fields = form.findViewById(R.id.id_cell_ctrl_container);
		View goods = EngineLogin.find(fields, "Goods");
		while (!(goods instanceof SKPartitionView)) {
			goods = (View) goods.getParent();
		}
		View goodsLabel = form.findViewById(130202);
		assertTrue(goods.getY() < goodsLabel.getY() && goodsLabel.getY() < goods.getY() + 2 * goods.getHeight());

		ScrollView scroll = form.findViewById(R.id.id_cell_ctrl_scroll);
		EngineLogin.find(bar, "Goods").performClick();
		EngineLogin.settle();
		assertEquals((int) goods.getY(), scroll.getScrollY());
		int grey = ((TextView) EngineLogin.find(bar, "Customer")).getCurrentTextColor();
		assertTrue(((TextView) EngineLogin.find(bar, "Goods")).getCurrentTextColor() != grey);

		scroll.scrollTo(0, (int) form.findViewById(130203).getY());
		EngineLogin.settle();
		assertTrue(((TextView) EngineLogin.find(bar, "Follow-up")).getCurrentTextColor() != grey);
		assertEquals(grey, ((TextView) EngineLogin.find(bar, "Goods")).getCurrentTextColor());
	}

	// On a pad the catalogue (a grid of pictures) shows three orders a row, each item a third of
	// the width; dragging the list up to its end asks the engine for the next page (event 8).
	@Test
	public void padGridShowsThreeARowAndPagesOnDrag() {
		RuntimeEnvironment.setQualifiers("xlarge-land");
		MainActivity_Pad pad = Robolectric.buildActivity(MainActivity_Pad.class).setup().get();
		EngineLogin.settle();
		AdapterView<?> menu = pad.findViewById(R.id.main_list);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		EngineLogin.settle();
		AdapterView<?> forms = pad.findViewById(R.id.sub_menu_list);
		int reports = EngineLogin.texts(forms).indexOf("Reports");
		forms.performItemClick(forms.getAdapter().getView(reports, null, forms), reports, 0);
		EngineLogin.settle();
		clickText(pad.findViewById(R.id.line_tab_btn), "Catalogue");
		EngineLogin.settle();

		SKTableView grid = pad.findViewById(130310);
		RecyclerView list = grid.findViewById(R.id.table_recyclerview);
		View first = row(grid, "Steel pipe");
		View second = row(grid, "Copper wire");
		View third = row(grid, "Bolts M8");
		assertEquals(first.getTop(), third.getTop());
		assertTrue(first.getLeft() < second.getLeft() && second.getLeft() < third.getLeft());
		assertEquals(list.getWidth() / 3, first.getWidth(), 2);

		drag(list);
		assertTrue(EngineLogin.events().contains("1303/130310/8"));
		assertEquals(6, rows(grid));
	}

	/** A finger drags the list up by half its height and lets go. */
	private static void drag(View list) {
		long now = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y - i * list.getHeight() / 20f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, y - list.getHeight() / 2f, 0));
		EngineLogin.settle();
	}

	private static SKGridAdvancedQueryPop startedPop() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SKGridAdvancedQueryPop.class, next).setup().get();
	}

	private static int rows(SKTableView grid) {
		return ((RecyclerView) grid.findViewById(R.id.table_recyclerview)).getAdapter().getItemCount();
	}

	/** The texts the engine holds for the column in the rows the grid shows. */
	private static List<String> column(int nCtrlID) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < SKControl.GetItemCount(nCtrlID); i++) {
			list.add(SKControl.GetItem(nCtrlID, i).getText());
		}
		return list;
	}

	/** The row of the grid that shows the text (a tap on its free part selects it). */
	private static View row(SKTableView grid, String text) {
		View v = EngineLogin.find(grid, text);
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static void clickText(View root, String text) {
		View v = EngineLogin.find(root, text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
