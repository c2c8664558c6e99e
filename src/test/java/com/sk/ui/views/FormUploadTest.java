package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cynodex.SKControl;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.SKMSDocActivity;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static com.sk.testing.PlatformServerRule.waitFor;
import static com.sk.ui.views.FormMediaTest.settleUntil;
import static com.sk.ui.views.FormMediaTest.tapItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Site upload form (821): a document of its attachments opens; its files go to the server. */
@RunWith(RobolectricTestRunner.class)
public class FormUploadTest {

	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();

	private ActivityController<CellCtrlGroup> controller;
	private Activity form;
	private View attachments;

	@Before
	public void openForm() {
		EngineLogin.as("alice");
		// the domain's web server as the server returned it (RETURN_DOMAIN: its own web port)
		GlobalData.getInstance().GetDomain().strWebServer = standIn.server.getWebServer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 821)).setup();
		EngineLogin.settle();
		// The form runs as a child activity of the group, registered under its id as a string.
		form = controller.get().getLocalActivityManager().getActivity("821");
		attachments = form.findViewById(82101);
	}

	@After
	public void closeForm() {
		controller.pause().stop().destroy();
	}

	// The file chosen in the system's file picker becomes an item of the attachment control.
	private void choose(File file) throws Exception {
		attachments.findViewById(R.id.btn_attch_add).performClick();
		EngineLogin.settle();
		tapItem(form.getString(R.string.choose_file));
		android.app.Fragment picker = form.getFragmentManager().findFragmentByTag("LFilePicker");
		// The host is paused and stopped before the result and restarted after it, as when the
		// user comes back from the system picker, and the result is handed straight to the picker
		// fragment.
		controller.pause().stop();
		picker.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		controller.restart().resume();
		// Two items means the server's attachment plus the chosen file, which is then item 1.
		settleUntil(() -> SKControl.GetItemCount(82101) == 2);
	}

	/**
	 * Writes the bytes into the app's cache directory, replacing any file of that name, so the
	 * picker can return a real file URI.
	 */
	private static File file(String name, byte[] content) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	// A document of the attachments that is on the server comes down while a popup shows; its
	// preview opens it in the document reader, which shows its text.
	@Test
	public void serverDocumentIsDownloadedAndPreviewed() throws Exception {
		android.widget.AdapterView<?> list = attachments.findViewById(R.id.grid_attachment);
		// Position 0 is the attachment the server already holds, and the click starts its
		// download.
		list.performItemClick(list.getAdapter().getView(0, null, (ViewGroup) list), 0, 0);
		waitFor("the download", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_preview) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		// The download popup must have been shown and must already be closed by the time the
		// preview dialog is up.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(
				d -> EngineLogin.texts(d.getWindow().getDecorView()).contains("正在下载  请勿操作") && !d.isShowing()));
		done.findViewById(R.id.tv_preview).performClick();
		EngineLogin.settle();

		// The preview starts the reader through an intent, which the test then launches itself so
		// it can read what the reader shows.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity reader = Robolectric.buildActivity(SKMSDocActivity.class, open).setup().get();
		String shown = String.join("\n", EngineLogin.texts(reader.findViewById(R.id.msoffice_layout)));
		assertTrue(shown, shown.startsWith("handbook.docx"));
		assertTrue(shown, shown.contains("Site safety handbook\nIssued by the site office"));
		assertFalse(done.isShowing());
	}

	// Upload sends the chosen file to the server while the upload popup shows; the item becomes the
	// server's attachment.
	@Test
	public void uploadReachesServerWithProgress() throws Exception {
		byte[] content = new byte[64 * 1024];
		// A fixed seed gives the same 64 KiB of bytes on every run, so the round trip compares a
		// known body.
		new Random(7).nextBytes(content);
		choose(file("survey.pdf", content));
		assertTrue(EngineLogin.texts(attachments).contains(form.getString(R.string.attach_to_be_upload)));

		EngineLogin.tap(form.findViewById(82102));
		waitFor("the upload", () -> SKControl.GetItem(82101, 1).isIsRemote());
		EngineLogin.settle();

		Dialog popup = ShadowDialog.getShownDialogs().stream()
				.filter(d -> EngineLogin.texts(d.getWindow().getDecorView()).contains("正在上传  请勿操作"))
				.findFirst().orElse(null);
		assertTrue("the upload popup was shown", popup != null);
		assertFalse(popup.isShowing());
		// The attachment id the server gave the uploaded file lets the test fetch it back from the
		// server's download address and compare every byte.
		int atmID = SKControl.GetItem(82101, 1).getAtmID();
		InputStream in = new URL(standIn.server.getWebServer() + "SK_CFW_Servlet.do?method=downAtm&domainid=1&atmid=" + atmID).openStream();
		assertArrayEquals(content, in.readAllBytes());
		in.close();
		assertFalse(EngineLogin.texts(attachments).contains(form.getString(R.string.attach_to_be_upload)));
		// There are still two items, because the uploaded file replaced the pending one instead of
		// adding a third.
		assertEquals(2, SKControl.GetItemCount(82101));
	}

	// A server that refuses the file (its domain stopped): the file stays to be uploaded and the
	// reason is shown.
	@Test
	public void refusedUploadStaysToBeUploaded() throws Exception {
		choose(file("note.txt", "call the roofer".getBytes("UTF-8")));
		// The domain is stopped only after the file is chosen, so the choice itself succeeds and
		// only the upload meets the refusal.
		standIn.server.setDomainStopped(1, true);

		EngineLogin.tap(form.findViewById(82102));
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& EngineLogin.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("note.txt: The domain is stopped," + form.getString(R.string.IDS_UPLOAD_ATM_FAIL)));
		assertFalse(SKControl.GetItem(82101, 1).isIsRemote());
		// Positions 2 and 3 of the grid's texts are expected to be the second item's name and its
		// pending label.
		assertEquals(Arrays.asList("note.txt", form.getString(R.string.attach_to_be_upload)),
				EngineLogin.texts(attachments.findViewById(R.id.grid_attachment)).subList(2, 4));
	}
}
