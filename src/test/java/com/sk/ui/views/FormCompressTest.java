package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynodex.SKControl;
import com.cynodex.data.GlobalData;
import com.cynodex.engine.Engine;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album of the Photos form (812): the pictures chosen for it are compressed before they go to
 * the engine when the setting "Compress pictures before upload" is on, and go as they are when off.
 */
@RunWith(RobolectricTestRunner.class)
public class FormCompressTest {

	private ActivityController<CellCtrlGroup> controller;
	private Activity form;

	@Before
	public void login() {
		EngineLogin.as("alice");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 812)).setup();
		settle();
		form = controller.get().getLocalActivityManager().getActivity("812");
	}

	@After
	public void closeForms() {
		GlobalData.isCompressImg = false;
		controller.pause().stop().destroy();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// Adds an 8-megapixel photo (3264 × 2448) to the album from the gallery; returns the file the engine got.
	private File addPhoto() throws Exception {
		File photo = FormMediaTest.picture("photo.jpg", 3264, 2448);
		form.findViewById(81201).findViewById(R.id.album_add_btn).performClick();
		settle();
		controller.pause().stop();
		form.getFragmentManager().findFragmentByTag("PictureResultFragment")
				.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		controller.restart().resume();
		FormMediaTest.settleUntil(() -> SKControl.GetItemCount(81202) == 1);
		assertEquals(1, SKControl.GetItemCount(81202));
		// the album hands the new picture to the engine's upload, and shows it: its grid shows the
		// thumbnail the engine made of it
		assertTrue(Engine.getEvents().stream().anyMatch(e -> e[1] == 81201 && e[11] == 28));
		assertEquals(android.view.View.GONE, form.findViewById(81201).findViewById(R.id.album_emptyview).getVisibility());
		ViewGroup pager = form.findViewById(81201).findViewById(R.id.album_pager);
		Callable<Bitmap> thumbnail = () -> pager.getChildCount() == 0 || ((ViewGroup) pager.getChildAt(0)).getChildCount() == 0 ? null
				: ((BitmapDrawable) ((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable()).getBitmap();
		FormMediaTest.settleUntil(() -> thumbnail.call() != null);
		assertNotNull(thumbnail.call());
		return new File(SKControl.GetItem(81202, 0).getAtmFilePath());
	}

	private static int width(File picture) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture.getPath(), bounds);
		return bounds.outWidth;
	}

	@Test
	public void photoIsCompressedWhenTheSettingIsOn() throws Exception {
		GlobalData.isCompressImg = true;
		File sent = addPhoto();
		assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images"), sent.getParentFile());
		// Compressor halves the sides while they stay above 612 × 816 and saves at quality 90
		assertEquals(1632, width(sent));
	}

	@Test
	public void photoGoesAsItIsWhenTheSettingIsOff() throws Exception {
		File sent = addPhoto();
		assertNotEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images"), sent.getParentFile());
		assertEquals(3264, width(sent));
	}
}
