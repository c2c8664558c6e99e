package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cynodex.engine.Engine;
import com.sk.cfw.selsaria.R;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.RuleChain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popups and dialogs on the paths that show them: the engine's error and delete tip, the
 * message box of a picture that cannot be used, the login's loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

	public PlatformServerRule standIn = new PlatformServerRule();

	@Rule
	public final RuleChain rules = RuleChain.outerRule(standIn).around(EngineLogin.session("alice"));

	private ActivityController<CellCtrlGroup> controller;

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	// An error the engine raises for the form's action shows in a confirm popup, which OK closes.
	@Test
	public void engineErrorShowsInAConfirmPopup() {
		Activity form = EngineLogin.openForm(1401);
		EngineLogin.tap(form.findViewById(140111));
		EngineLogin.settle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertTrue(String.valueOf(EngineLogin.texts(popup.getWindow().getDecorView())),
				String.valueOf(EngineLogin.texts(popup.getWindow().getDecorView())).contains("Stock is short"));
		EngineLogin.find(popup.getWindow().getDecorView(), form.getString(com.lxj.xpopup.R.string.ok)).performClick();
		EngineLogin.settle();
		assertFalse(popup.isShowing());
	}

	// The engine asks before a delete (the delete tip); the user's answer goes back to it.
	@Test
	public void deleteTipTakesTheAnswerToTheEngine() {
		Activity form = EngineLogin.openForm(1401);
		EngineLogin.tap(form.findViewById(140112));
		EngineLogin.settle();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(EngineLogin.texts(tip.getWindow().getDecorView()).containsAll(Arrays.asList(
				form.getString(R.string.deletetip_title), form.getString(R.string.deletetip_text))));
		tip.findViewById(R.id.btn_pos).performClick();
		assertFalse(tip.isShowing());

		EngineLogin.tap(form.findViewById(140112));
		EngineLogin.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		assertTrue(String.valueOf(Engine.getNotes()), Engine.getNotes().containsAll(Arrays.asList("deltip 1", "deltip 0")));
	}

	// A picture chosen in the album that cannot be read (an empty file) is refused with a
	// message box; a plain message box offers OK and cancel and tells the engine nothing.
	@Test
	public void unusablePictureGetsAMessageBox() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 111)).setup();
		EngineLogin.settle();
		Activity form = controller.get().getLocalActivityManager().getActivity("111");
		form.findViewById(11111).findViewById(R.id.skview_picture).performClick();
		EngineLogin.settle();
		FormMediaTest.tapItem("从相册选取");
		File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
		empty.createNewFile();
		controller.pause().stop();
		ReflectionHelpers.callInstanceMethod(android.app.ActivityGroup.class, controller.get(), "dispatchActivityResult",
				ClassParameter.from(String.class, "111"), ClassParameter.from(int.class, 8),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(empty))),
				ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
		controller.restart().resume();
		EngineLogin.settle();

		Dialog box = ShadowDialog.getLatestDialog();
		View window = box.getWindow().getDecorView();
		assertEquals(Arrays.asList("警告", "图片无效 请重试"), EngineLogin.texts(window).subList(0, 2));
		assertEquals(View.GONE, window.findViewById(com.selsaria.skcommonui.R.id.tv_positive).getVisibility());
		window.findViewById(com.selsaria.skcommonui.R.id.tv_confirm).performClick();
		EngineLogin.settle();
		assertFalse(box.isShowing());
		for (String note : Engine.getNotes()) {
			assertFalse(note, note.startsWith("msgbox"));
		}
	}

	// The login screen shows its loading dialog while logging in and closes it once the main
	// screen starts.
	@Test
	public void loginShowsItsLoadingDialog() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		PlatformServerRule.typeLogin(login, PlatformServerRule.ALICE, PlatformServerRule.ALICE_PASSWORD);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(EngineLogin.texts(loading.getWindow().getDecorView()).contains(login.getString(R.string.login_logging_in)));
		PlatformServerRule.nextStarted();
		assertFalse(loading.isShowing());
	}
}
