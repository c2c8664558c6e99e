package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynodex.SKControl;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormMediaTest {

	private CellCtrlGroup group;
	private org.robolectric.android.controller.ActivityController<CellCtrlGroup> controller;

	@Before
	public void login() {
		EngineLogin.as("alice");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
	}

	@org.junit.After
	public void closeForms() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private Activity openGroup(int nCellBUID) {
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", nCellBUID)).setup();
		group = controller.get();
		settle();
		return group.getLocalActivityManager().getActivity(String.valueOf(nCellBUID));
	}

	// The system hands a result for a form's request to the form inside the group (by its id).
	// The picker covers the form while it is open; the form resumes once the result is in.
	void result(int nCellBUID, int requestCode, Intent data) {
		controller.pause().stop();
		ReflectionHelpers.callInstanceMethod(android.app.ActivityGroup.class, group, "dispatchActivityResult",
				ClassParameter.from(String.class, String.valueOf(nCellBUID)), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
				ClassParameter.from(android.app.ComponentCaller.class, null),
				ClassParameter.from(String.class, "test"));
		controller.restart().resume();
		settle();
	}

	static File picture(String name, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	static void tapItem(String text) {
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull(menu);
		View item = EngineLogin.find(menu.getWindow().getDecorView(), text);
		assertNotNull(text, item);
		item.performClick();
		settle();
	}

	private SKPictureView choosePicture(File chosen) {
		Activity form = openGroup(111);
		SKPictureView view = (SKPictureView) form.findViewById(11111);
		view.findViewById(R.id.skview_picture).performClick();
		settle();
		tapItem("从相册选取");
		Intent pick = shadowOf(group).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		result(111, 8, new Intent().setData(Uri.fromFile(chosen)));
		return view;
	}

	// A tap on the picture control offers camera and album; the picture chosen in the album shows
	// in the control and its file goes to the engine.
	@Test
	public void pictureChosenFromAlbumShowsAndGoesToEngine() throws Exception {
		File chosen = picture("chosen.jpg", 64, 48);
		SKPictureView view = choosePicture(chosen);
		assertEquals(chosen.getPath(), SKControl.GetCtrlText(11111));
		assertNotNull(((ImageView) view.findViewById(R.id.skview_picture)).getDrawable());
	}

	// A long press shows the control's picture large; a picture control offers no delete there.
	@Test
	public void pictureIsPreviewedLarge() throws Exception {
		File chosen = picture("large.jpg", 640, 480);
		choosePicture(chosen).findViewById(R.id.skview_picture).performLongClick();
		settle();
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.sk.ui.activitys.PreviewPicturesActivity.class.getName(), preview.getComponent().getClassName());
		Activity large = Robolectric.buildActivity(com.sk.ui.activitys.PreviewPicturesActivity.class, preview).setup().get();
		settle();
		Bitmap shown = ReflectionHelpers.getField(large, "mBitmap");
		assertEquals(640, shown.getWidth());
		assertEquals(View.GONE, large.findViewById(com.sk.customize.R.id.title_bar_btn_right).getVisibility());
	}

	// The system's picker answers the request of the picker helper (as a fragment of the form).
	void picked(Activity form, Uri uri) {
		picked(form, "PictureResultFragment", uri);
	}

	void picked(Activity form, String tag, Uri uri) {
		android.app.Fragment helper = form.getFragmentManager().findFragmentByTag(tag);
		assertNotNull(helper);
		controller.pause().stop();
		helper.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
		controller.restart().resume();
	}

	static void settleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 50 && !done.call(); i++) {
			Thread.sleep(20);
			settle();
		}
	}

	// The attachment control adds a picture chosen in the album as a new item of the engine's
	// control; its delete button takes the new item out again.
	@Test
	public void attachmentsAreAddedAndRemoved() throws Exception {
		Activity form = openGroup(801);
		File chosen = picture("site.jpg", 32, 32);
		View attachments = form.findViewById(80101);
		attachments.findViewById(R.id.btn_attch_add).performClick();
		settle();
		tapItem("Choose a picture");
		picked(form, Uri.fromFile(chosen));
		settleUntil(() -> SKControl.GetItemCount(80101) == 2);
		assertEquals(2, SKControl.GetItemCount(80101));
		assertEquals("site.jpg", SKControl.GetItem(80101, 1).getAtmFileName());
		assertTrue(EngineLogin.texts(attachments).contains("site.jpg"));

		android.widget.AdapterView<?> list = attachments.findViewById(R.id.grid_attachment);
		View row = list.getAdapter().getView(1, null, (ViewGroup) list);
		row.findViewById(R.id.iv_delete_attachment).performClick();
		settle();
		assertEquals(1, SKControl.GetItemCount(80101));
		assertEquals("plan.pdf", SKControl.GetItem(80101, 0).getAtmFileName());
	}

	// A picture chosen in the album is counted in the attachment control's label.
	@Test
	public void chosenPictureIsCounted() throws Exception {
		Activity form = openGroup(801);
		View attachments = form.findViewById(80101);
		attachments.findViewById(R.id.btn_attch_add).performClick();
		settle();
		tapItem("Choose a picture");
		picked(form, Uri.fromFile(picture("count.jpg", 32, 32)));
		settleUntil(() -> SKControl.GetItemCount(80101) == 2);
		assertEquals("2", ((TextView) attachments.findViewById(R.id.tv_attach_size)).getText().toString());
	}

	// A signature control offers signing; the strokes drawn in the signature dialog are saved as a
	// picture, which the control shows and the engine keeps.
	@Test
	public void signatureStrokesBecomeTheFormsPicture() throws Exception {
		Activity form = openGroup(801);
		SKPictureView view = (SKPictureView) form.findViewById(80102);
		view.findViewById(R.id.skview_picture).performClick();
		settle();
		tapItem("签名输入");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View pad = dialog.findViewById(R.id.hwv_signature);
		long t = android.os.SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 60, 40, 0));
		dialog.findViewById(R.id.btn_confirm).performClick();
		settle();

		File signature = new File(SKControl.GetCtrlText(80102));
		assertTrue(signature.getName(), signature.length() > 0);
		Bitmap saved = android.graphics.BitmapFactory.decodeFile(signature.getPath());
		assertEquals(pad.getWidth(), saved.getWidth());
		ImageView shown = view.findViewById(R.id.skview_picture);
		// Glide loads the picture on its own threads
		com.sk.testing.PlatformServerRule.waitFor("the signature shown", () -> shown.getDrawable() != null);
	}

	// The attachment control records a voice note: the microphone's file becomes a new item.
	@Test
	public void voiceNoteIsRecordedAsAttachment() throws Exception {
		Activity form = openGroup(801);
		View attachments = form.findViewById(80101);
		attachments.findViewById(R.id.btn_attch_add).performClick();
		settle();
		tapItem(form.getString(R.string.audio_record));
		View record = ShadowDialog.getLatestDialog().findViewById(R.id.iv_record);
		record.performClick();
		settle();
		record.performClick();
		settle();
		assertEquals(2, SKControl.GetItemCount(80101));
		assertEquals(com.sk.ui.views.phone.record.AudioRecordUtil.AudioRecordFileName, SKControl.GetItem(80101, 1).getAtmFileName());
	}

	// A microphone that another app holds: the recorder creates its file when prepared, as a
	// device's does, and then cannot start.
	@org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
	public static class BusyMicrophone extends com.sk.start.HostMicrophone {
		@Override
		@org.robolectric.annotation.Implementation
		protected void prepare() {
			super.prepare();
			try {
				new FileOutputStream(getOutputPath()).close();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		@org.robolectric.annotation.Implementation
		protected void start() {
			throw new IllegalStateException("start failed");
		}
	}

	// A voice note that the busy microphone cannot record adds no item to the control.
	@Test
	@org.robolectric.annotation.Config(shadows = BusyMicrophone.class)
	public void voiceNoteThatCannotStartAddsNothing() throws Exception {
		Activity form = openGroup(801);
		View attachments = form.findViewById(80101);
		attachments.findViewById(R.id.btn_attch_add).performClick();
		settle();
		tapItem(form.getString(R.string.audio_record));
		View record = ShadowDialog.getLatestDialog().findViewById(R.id.iv_record);
		record.performClick();
		settle();
		record.performClick();
		settle();
		assertEquals(1, SKControl.GetItemCount(80101));
	}

	// A document chosen for the attachment control is handed to the document reader when tapped.
	@Test
	public void attachedDocumentOpensInReader() throws Exception {
		Activity form = openGroup(801);
		File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.docx");
		java.nio.file.Files.write(doc.toPath(), "PK minutes".getBytes("UTF-8"));
		View attachments = form.findViewById(80101);
		attachments.findViewById(R.id.btn_attch_add).performClick();
		settle();
		tapItem(form.getString(R.string.choose_file));
		picked(form, "LFilePicker", Uri.fromFile(doc));
		settleUntil(() -> SKControl.GetItemCount(80101) == 2);

		android.widget.AdapterView<?> list = attachments.findViewById(R.id.grid_attachment);
		list.performItemClick(list.getAdapter().getView(1, null, (ViewGroup) list), 1, 1);
		settle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.sk.ui.activitys.SKMSDocActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("filePath").endsWith("minutes.docx"));
	}
}
