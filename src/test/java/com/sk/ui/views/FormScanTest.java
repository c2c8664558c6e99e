package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.cynodex.SKControl;
import com.cynodex.engine.Engine;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.oned.EAN13Writer;
import com.sk.cfw.selsaria.R;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.SKScanBarActivity;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Scan form (811): its button asks the engine, which has the app scan a code with the camera
 * (SKScanBarActivity); the code read lands in the form's field and its picture in the picture
 * control. The camera stand-in (HostCamera) sees the picture file of camera.picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FormScanTest {

	private ActivityController<CellCtrlGroup> controller;
	private Activity form;

	@Before
	public void login() {
		EngineLogin.as("alice");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 811)).setup();
		settle(500);
		form = controller.get().getLocalActivityManager().getActivity("811");
	}

	@After
	public void closeForms() {
		System.clearProperty("camera.picture");
		controller.pause().stop().destroy();
	}

	private static void settle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// A product's bar code (EAN-13) of the number, drawn as a printed label is.
	private static File barCode(String number) throws Exception {
		BitMatrix bars = new EAN13Writer().encode(number, BarcodeFormat.EAN_13, 0, 0);
		int scale = 3;
		BufferedImage label = new BufferedImage(bars.getWidth() * scale, 60, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < label.getWidth(); x++) {
			for (int y = 0; y < label.getHeight(); y++) {
				label.setRGB(x, y, bars.get(x / scale, 0) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "label.png");
		ImageIO.write(label, "png", file);
		return file;
	}

	// The pixels of a picture that are dark, as a code's bars are.
	private static int darkPixels(BufferedImage picture) {
		int dark = 0;
		for (int x = 0; x < picture.getWidth(); x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				dark += (picture.getRGB(x, y) & 0xFF) < 64 ? 1 : 0;
			}
		}
		return dark;
	}

	// Taps the Scan button; returns the scanner screen the form started.
	private ActivityController<SKScanBarActivity> tapScan() throws Exception {
		EngineLogin.tap(form.findViewById(81102));
		FormMediaTest.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SKScanBarActivity.class.getName(), scan.getComponent().getClassName());
		return Robolectric.buildActivity(SKScanBarActivity.class, scan).setup();
	}

	// The scanner closes with its result, which the system hands to the form (by its id in the group).
	private Intent finish(ActivityController<SKScanBarActivity> scanner) throws Exception {
		for (int i = 0; i < 100 && !scanner.get().isFinishing(); i++) {
			Thread.sleep(50);
			settle(50);
		}
		assertTrue(scanner.get().isFinishing());
		Intent data = shadowOf(scanner.get()).getResultIntent();
		int resultCode = shadowOf(scanner.get()).getResultCode();
		scanner.pause().stop().destroy();
		controller.pause().stop();
		ReflectionHelpers.callInstanceMethod(android.app.ActivityGroup.class, controller.get(), "dispatchActivityResult",
				ClassParameter.from(String.class, "811"), ClassParameter.from(int.class, IntentIntegrator.REQUEST_CODE),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
		controller.restart().resume();
		settle(500);
		return data;
	}

	// The camera sees a bar code: its text lands in the form's field (and the engine) and the
	// picture the scanner kept (a JPEG of the bars) shows in the picture control.
	@Test
	public void barCodeSeenByTheCameraLandsInTheForm() throws Exception {
		System.setProperty("camera.picture", barCode("4006381333931").getPath());
		Intent data = finish(tapScan());

		assertEquals("4006381333931", SKControl.GetCtrlText(81101));
		assertEquals("4006381333931", EngineLogin.edit(form.findViewById(81101)).getText().toString());
		String picture = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
		assertTrue(darkPixels(ImageIO.read(new File(picture))) > 0);
		assertEquals(picture, SKControl.GetCtrlText(81103));
		ImageView shown = form.findViewById(81103).findViewById(R.id.skview_picture);
		FormMediaTest.settleUntil(() -> shown.getDrawable() != null);
		assertNotNull(shown.getDrawable());
	}

	// After a scan the next one can start; leaving the scanner without a code keeps the code read.
	@Test
	public void cancelledScanKeepsTheCode() throws Exception {
		finish(tapScan());
		assertEquals("SEL-0042", SKControl.GetCtrlText(81101));

		Thread.sleep(600); // the button takes one tap in 500 ms
		ActivityController<SKScanBarActivity> scanner = tapScan();
		scanner.get().onBackPressed();
		finish(scanner);
		assertEquals("SEL-0042", SKControl.GetCtrlText(81101));
		assertTrue(Engine.getNotes().contains("scan true  cancelled"));
	}

	// Without the camera permission no scanner starts: the permission is asked for and the engine
	// is told the scan failed; the field keeps its value.
	@Test
	public void withoutCameraPermissionNoScannerStarts() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		EngineLogin.tap(form.findViewById(81102));
		settle(500);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(Engine.getNotes().contains("scan false " + form.getString(R.string.no_permission_of_camera)));
		assertEquals("", SKControl.GetCtrlText(81101));
	}
}
