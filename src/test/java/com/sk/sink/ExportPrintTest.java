package com.sk.sink;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cynodex.data.GlobalData;
import com.sk.manager.ShareManager;
import com.sk.start.HostDevice;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.util.SKPathConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.sk.testing.PlatformServerRule.ALICE;
import static com.sk.testing.PlatformServerRule.ALICE_PASSWORD;
import static com.sk.testing.PlatformServerRule.nextStarted;
import static com.sk.testing.PlatformServerRule.typeLogin;
import static com.sk.testing.PlatformServerRule.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The engine's requests that go outside the app, asked by the buttons of the Export and print form
 * (1801) through the engine stand-in: the export through the domain's web service (1024) and the
 * form's print (1026).
 */
@RunWith(RobolectricTestRunner.class)
public class ExportPrintTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public PlatformServerRule standIn = new PlatformServerRule();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeForms() {
		EngineLogin.closeForms();
	}

	// The login gets the web service token; Export posts the rows typed into the form, and the app
	// downloads the file the server made of them.
	@Test
	public void exportThroughTheWebService() throws Exception {
		HostDevice.setUp(app);
		ShareManager.setPrivacyConfirm(app, true);
		typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), ALICE, ALICE_PASSWORD);
		nextStarted();
		waitFor("the web service token", () -> !GlobalData.getInstance().getWebServiceToken().isEmpty());

		Activity form = EngineLogin.openForm(1801);
		EngineLogin.edit(form.findViewById(180104)).setText("<export name=\"parts\"><row><part>Gear</part><qty>3</qty></row></export>");
		ShadowToast.reset();
		EngineLogin.tap(form.findViewById(180105));
		waitFor("the export's end", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("part\tqty\nGear\t3\n", new String(Files.readAllBytes(new File(SKPathConstants.DataPath, "parts.xls").toPath()), "UTF-8"));
	}

	// On a POS device of model V1-M-S, Print hands the form's picture, scaled to the paper's 384
	// dots, to the device's printer service.
	@Test
	public void printOnThePrinterService() throws Exception {
		HostDevice.model(app, "V1-M-S", tmp.getRoot());
		EngineLogin.as(ALICE);
		Robolectric.buildActivity(MainActivity_Phone.class).setup(); // binds the printer service
		Activity form = EngineLogin.openForm(1801);
		EngineLogin.tap(form.findViewById(180106));
		EngineLogin.settle();
		assertEquals("开始打印", ShadowToast.getTextOfLatestToast());
		Bitmap printed = BitmapFactory.decodeFile(new File(tmp.getRoot(), "print-1.png").getPath());
		assertEquals(384, printed.getWidth());
	}
}
