package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cynodex.SKControl;
import com.cynodex.engine.Engine;
import com.sk.start.HostDevice;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.phone.CellCtrlGroup;
import com.sk.util.LocationToolBaidu;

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

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's requests of the forms Import (1702: the file picker, 1022) and Device requests
 * (1701: those the app answers itself, SK_FUNCTION_TYPE 7000 ...), through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FormRequestsTest {

	private ActivityController<CellCtrlGroup> controller;
	private Activity form;

	@Before
	public void login() {
		EngineLogin.as("alice");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void closeForm() {
		controller.pause().stop().destroy();
		LocationToolBaidu.getInstance().removeClient();
	}

	private void open(int nCellBUID) {
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", nCellBUID)).setup();
		EngineLogin.settle();
		form = controller.get().getLocalActivityManager().getActivity(String.valueOf(nCellBUID));
	}

	private void tap(int nCtrlID) {
		EngineLogin.tap(form.findViewById(nCtrlID));
		EngineLogin.settle();
	}

	// The system's picker hands its result to the form inside the group, which resumes.
	private void picked(int resultCode, Intent data) {
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
		assertEquals("text/plain", ((Intent) asked.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		controller.pause().stop();
		ReflectionHelpers.callInstanceMethod(android.app.ActivityGroup.class, controller.get(), "dispatchActivityResult",
				ClassParameter.from(String.class, "1702"), ClassParameter.from(int.class, 5),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
		controller.restart().resume();
		EngineLogin.settle();
	}

	// The lines of the text file picked become the grid's rows (the app moves the file away after
	// the engine read it); leaving the picker tells the engine, and the rows stay as they were.
	@Test
	public void importedLinesBecomeRowsAndCancelKeepsThem() throws Exception {
		open(1702);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rows.txt");
		Files.write(file.toPath(), "Hex bolts,250\nWashers,1200\n".getBytes("UTF-8"));
		tap(170201);
		picked(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(2, SKControl.GetItemCount(170204));
		assertTrue(EngineLogin.texts(form.findViewById(170202)).containsAll(Arrays.asList("Hex bolts", "250", "Washers", "1200")));
		assertFalse(file.exists());

		Thread.sleep(600); // the button takes one tap in 500 ms
		tap(170201);
		picked(Activity.RESULT_CANCELED, null);
		assertTrue(Engine.getNotes().contains("scan false  cancelled"));
		assertEquals(2, SKControl.GetItemCount(170204));
	}

	// Asked for the position, the app has the location SDK find it: the device's network fix,
	// in Baidu's coordinates, goes into the form.
	@Test
	public void positionGoesIntoTheForm() {
		HostDevice.locate(RuntimeEnvironment.getApplication(), 39.9042, 116.4074);
		open(1701);
		tap(170101);
		String[] position = SKControl.GetCtrlText(170102).split(",");
		assertEquals(39.9042, Double.parseDouble(position[0]), 0.01);
		assertEquals(116.4074, Double.parseDouble(position[1]), 0.02);
		assertTrue(EngineLogin.texts(form.findViewById(170102)).contains(SKControl.GetCtrlText(170102)));
	}

	// The fingerprint read (no reader) and the payment (no payment app) leave the engine no
	// fingerprint and no payment; the device id and a code's check are answered at once.
	@Test
	public void answersTheAppHolds() {
		open(1701);
		tap(170105);
		tap(170106);
		assertEquals("None read", SKControl.GetCtrlText(170107));
		tap(170108);
		tap(170109);
		assertEquals("Unpaid", SKControl.GetCtrlText(170110));
		tap(170111);
		assertFalse(SKControl.GetCtrlText(170112).isEmpty());
		EngineLogin.edit(form.findViewById(170113)).setText("AB-12");
		tap(170114);
		assertTrue(EngineLogin.texts(form.findViewById(170115)).contains("No match"));
	}
}
