package com.sk.sink;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cynodex.engine.Engine;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app does when the engine asks (SKCellCtrlHandler, message 5), through the buttons of the
 * Engine requests (1601) and Engine dialogs (1602) forms.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRequestsTest {

	@Rule
	public final ExternalResource session = EngineLogin.session("alice");

	private Activity form;

	private void press(int nCtrlID) {
		EngineLogin.tap(form.findViewById(nCtrlID));
		EngineLogin.settle();
	}

	/** A second tap of the same button, which takes taps only 500 ms apart (SKButton_New). */
	private void pressAgain(int nCtrlID) throws InterruptedException {
		Thread.sleep(501);
		press(nCtrlID);
	}

	private void type(int nCtrlID, String text) {
		EngineLogin.edit(form.findViewById(nCtrlID)).setText(text);
	}

	// The engine focuses the field (1006), sets its text (2000), hides it (1007), disables and
	// enables it (1014, which shows it again), clears it (1013) and names its error (1012).
	@Test
	public void fieldFollowsTheEngine() {
		form = EngineLogin.openForm(1601);
		View request = form.findViewById(160102);
		EditText field = EngineLogin.edit(request);
		EngineLogin.edit(form.findViewById(160104)).requestFocus();
		type(160104, "Hello");
		press(160105);
		assertTrue(field.isFocused());
		press(160109);
		assertEquals("Hello", field.getText().toString());
		press(160106);
		assertEquals(View.INVISIBLE, request.getVisibility());
		press(160108);
		assertFalse(field.isEnabled());
		press(160107);
		assertTrue(field.isEnabled());
		assertEquals(View.VISIBLE, request.getVisibility());
		press(160110);
		assertEquals("", field.getText().toString());
		type(160104, "6");
		press(160111);
		assertEquals("Request" + form.getString(R.string.cell_error_phone_number), ShadowToast.getTextOfLatestToast());
	}

	// The grid scrolls to the row asked (1025) and selects it (1028, told to the engine as a row
	// click); a new message shows on the inbox's badge when the engine has the badges refreshed (1034).
	@Test
	public void gridAndBadgesFollowTheEngine() throws InterruptedException {
		form = EngineLogin.openForm(1601);
		View grid = form.findViewById(160120);
		type(160104, "15");
		press(160112);
		List<String> rows = EngineLogin.texts(grid);
		assertTrue(String.valueOf(rows), rows.contains("Request 16") && !rows.contains("Request 1"));
		press(160113);
		View row = EngineLogin.find(grid, "Request 16");
		while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			row = (View) row.getParent();
		}
		assertTrue(row.isSelected());
		boolean clicked = false;
		for (int[] event : Engine.getEvents()) {
			clicked |= event[1] == 160120 && event[6] == 15 && event[11] == 6;
		}
		assertTrue(clicked);
		press(160114);
		pressAgain(160114);
		assertTrue(EngineLogin.texts(form.findViewById(160115)).contains("2"));
	}

	// Each type of the engine's message box shows its buttons; the answer goes back to the engine,
	// whose form shows it.
	@Test
	public void messageBoxAnswersTheEngine() throws InterruptedException {
		form = EngineLogin.openForm(1602);
		type(160202, "Order 7");
		type(160204, "Ship it today?");
		int[][] cases = {{0, R.id.tv_positive, 1}, {1, R.id.tv_negative, 0}, {2, R.id.iv_close, -1}};
		String[] answers = {"Answer: OK (1)", "Answer: cancel (0)", "Answer: closed (-1)"};
		for (int i = 0; i < cases.length; i++) {
			type(160206, String.valueOf(cases[i][0]));
			pressAgain(160207);
			View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			assertEquals(Arrays.asList("Order 7", "Ship it today?"), EngineLogin.texts(box).subList(0, 2));
			assertEquals(i > 0, box.findViewById(R.id.tv_negative).getVisibility() == View.VISIBLE);
			assertEquals(i > 1, box.findViewById(R.id.iv_close).getVisibility() == View.VISIBLE);
			box.findViewById(cases[i][1]).performClick();
			EngineLogin.settle();
			assertTrue(Engine.getNotes().contains("msgbox " + cases[i][2]));
			assertEquals(Arrays.asList(answers[i]), EngineLogin.texts(form.findViewById(160208)));
		}
	}

	// The engine runs a script in the form's web view (9008).
	@Test
	public void scriptRunsInTheWebView() {
		form = EngineLogin.openForm(1602);
		type(160210, "document.title='Ready'");
		press(160211);
		WebView web = (WebView) ((ViewGroup) form.findViewById(160214)).getChildAt(0);
		assertEquals("javascript:document.title='Ready'", shadowOf(web).getLastLoadedUrl());
	}

	// The engine's RFID notice (9103) says whether the data came.
	@Test
	public void rfidNoticeToasts() {
		form = EngineLogin.openForm(1602);
		press(160212);
		assertEquals("获取RFID数据成功", ShadowToast.getTextOfLatestToast());
		press(160213);
		assertEquals("获取RFID数据失败", ShadowToast.getTextOfLatestToast());
	}
}
