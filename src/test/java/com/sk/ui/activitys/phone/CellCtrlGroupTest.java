package com.sk.ui.activitys.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cynodex.SKControl;
import com.cynodex.SKCynoDex;
import com.cynodex.engine.Engine;
import com.sk.cfw.selsaria.R;
import com.sk.constants.SK_UHFDEVICE_TYPE;
import com.sk.customize.SKUtil;
import com.sk.ui.activitys.EngineLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CellCtrlGroupTest {

	private CellCtrlGroup group;

	@Before
	public void login() {
		EngineLogin.as("alice");
	}

	private static void settle() {
		EngineLogin.settle();
	}

	private Activity openGroup(int nCellBUID) {
		group = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", nCellBUID)).setup().get();
		settle();
		return page(nCellBUID);
	}

	private Activity page(int nCellBUID) {
		return group.getLocalActivityManager().getActivity(String.valueOf(nCellBUID));
	}

	private static List<String> events() {
		return EngineLogin.events();
	}

	// The customer list opens the form of a new customer (child form); what is typed goes to the
	// engine, whose calculated summary shows it; Save adds the customer to the list's grid and
	// closes the form.
	@Test
	public void newCustomerIsTypedSavedAndListed() {
		Activity customers = openGroup(101);
		assertTrue(EngineLogin.texts(customers.findViewById(10110)).contains("Harbour Foods"));

		EngineLogin.tap(customers.findViewById(10102));
		settle();
		Activity form = page(102);
		EngineLogin.edit(form.findViewById(10202)).setText("Zhang Wei");
		EngineLogin.edit(form.findViewById(10204)).setText("13800000000");
		form.findViewById(10206).findViewById(R.id.skview_checkbox).performClick();
		settle();
		assertEquals("Zhang Wei / 13800000000", EngineLogin.texts(form.findViewById(10212)).get(0));
		assertEquals("1", SKControl.GetCtrlText(10206));

		ViewGroup titleBar = form.findViewById(R.id.title_bar);
		assertTrue(EngineLogin.texts(titleBar).contains("Save"));
		titleBar.getChildAt(2).performClick();
		settle();
		assertNull(page(102));
		assertTrue(EngineLogin.texts(page(101).findViewById(10110)).contains("Zhang Wei"));
		assertTrue(events().containsAll(java.util.Arrays.asList("102/10202/5", "102/10204/5", "102/10220/2", "102/102/18")));
	}

	// The title bar's search button opens the form's search form in the group, whose button
	// closes it; a bound button opens its window as a floating dialog, whose button writes into
	// the list form; container and tab views hold other forms, which work in place.
	@Test
	public void searchBoundDialogAndEmbeddedForms() {
		Activity customers = openGroup(101);
		View search = customers.findViewById(com.sk.customize.R.id.title_bar_btn_right);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		settle();
		assertEquals("105", group.getLocalActivityManager().getCurrentId());
		EngineLogin.tap(page(105).findViewById(10502));
		settle();
		assertNull(page(105));

		EngineLogin.tap(customers.findViewById(10103));
		Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CellCtrlGroup_Dialog.class.getName(), bound.getComponent().getClassName());
		CellCtrlGroup_Dialog dialog = Robolectric.buildActivity(CellCtrlGroup_Dialog.class, bound).setup().get();
		settle();
		Activity note = dialog.getLocalActivityManager().getActivity("103");
		EngineLogin.edit(note.findViewById(10301)).setText("Call back on Monday");
		EngineLogin.tap(note.findViewById(10302));
		settle();
		assertTrue(dialog.isFinishing());
		assertEquals("Call back on Monday", EngineLogin.texts(customers.findViewById(10104)).get(0));

		Activity visits = openGroup(601);
		android.support.v4.view.ViewPager pages = visits.findViewById(60101).findViewById(com.sk.customize.R.id.view_pager);
		assertEquals(2, pages.getAdapter().getCount());
		assertTrue(EngineLogin.texts(pages).contains("Copper wire"));
		Activity desk = openGroup(602);
		EngineLogin.edit(desk.findViewById(30202)).setText("Nails");
		EngineLogin.edit(desk.findViewById(30204)).setText("500");
		EngineLogin.tap(desk.findViewById(30205));
		settle();
		assertEquals("", EngineLogin.edit(desk.findViewById(30202)).getText().toString());
		assertEquals(4, SKControl.GetItemCount(30112));
		assertEquals("Nails", SKControl.GetItem(30112, 3).getText());
	}

	// The form's unread notifications of a button show as its badge; a tap on the button clears
	// the badge and the engine marks them read, so the form shows none when it opens again.
	@Test
	public void unreadNotificationsBadgeTheButton() {
		Activity customers = openGroup(101);
		assertTrue(EngineLogin.texts(customers.findViewById(10102)).contains("2"));
		assertEquals(2, SKCynoDex.GetNotiMsg(101).size());

		EngineLogin.tap(customers.findViewById(10102));
		settle();
		assertEquals(0, SKCynoDex.GetNotiMsg(101).size());
		customers = openGroup(101);
		assertFalse(EngineLogin.texts(customers.findViewById(10102)).contains("2"));
	}

	// The scan key (280) of a device with a reader of this build reaches the engine as device
	// event 83, on which the form of a new customer opens its search form.
	@Test
	public void scanKeyOpensTheSearchFormOfANewCustomer() {
		EngineLogin.tap(openGroup(101).findViewById(10102));
		settle();
		SKUtil.uhf_device_type = SK_UHFDEVICE_TYPE.SK_UHF_C72;
		try {
			group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 280));
		} finally {
			SKUtil.uhf_device_type = 0;
		}
		settle();
		assertTrue(Engine.getNotes().contains("device 83"));
		assertEquals("105", group.getLocalActivityManager().getCurrentId());
	}
}
