package com.selsaria.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.cynodex.data.GlobalData;
import com.cynodex.engine.Engine;
import com.sk.server.PlatformServer;
import com.sk.testing.PlatformServerRule;
import com.sk.ui.activitys.EngineLogin;
import com.sk.ui.activitys.phone.CellCtrlGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Face check form (901): its buttons send the engine's functions 9002 (register the face of
 * the user typed in) and 9003 (identify a face); the face screen takes the camera's picture to
 * the face service of the domain's web server (the platform server stand-in) and its answer comes
 * back into the form (request codes 16 and 13).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceFormTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PlatformServer server;
	private ActivityController<CellCtrlGroup> controller;
	private CellCtrlGroup group;
	private Activity form;

	@Before
	public void setUp() throws Exception {
		server = PlatformServerRule.started(tmp.getRoot());
		EngineLogin.as("alice");
		// the domain the server returned at the login, with its web server
		GlobalData.getInstance().GetDomain().strName = "Demo Company";
		GlobalData.getInstance().GetDomain().strWebServer = server.getWebServer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		controller = Robolectric.buildActivity(CellCtrlGroup.class, new Intent().putExtra("id", 901)).setup();
		group = controller.get();
		EngineLogin.settle();
		form = group.getLocalActivityManager().getActivity("901");
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/** The pictures of stubs/camera: a face on a plain background (alice.png, bob.png). */
	private static File face(String name) {
		return new File("stubs/camera", name);
	}

	/**
	 * The face screen the form started for requestCode, run with the picture in front of the
	 * camera until it finishes; the result it finished with goes back to the form, as the system
	 * hands it (answers that come in after the finish do not change it).
	 */
	private void faceScreen(int requestCode, File picture) throws InterruptedException {
		ShadowActivity.IntentForResult started = shadowOf(group).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		controller.pause().stop();
		ActivityController<MainActivity> screen = FaceScreenTest.run(started.intent, picture, 0);
		int resultCode = shadowOf(screen.get()).getResultCode();
		Intent result = shadowOf(screen.get()).getResultIntent();
		screen.pause().stop().destroy();
		ReflectionHelpers.callInstanceMethod(android.app.Activity.class, group, "dispatchActivityResult",
				ClassParameter.from(String.class, "901"), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, result),
				ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
		controller.restart().resume();
		EngineLogin.settle();
	}

	// A face registered for a user from the form is then identified from the form: the user's id
	// comes back into the form.
	@Test
	public void registeredFaceIsIdentified() throws Exception {
		File alice = face("alice.png");
		EngineLogin.edit(form.findViewById(90102)).setText("1001");
		EngineLogin.edit(form.findViewById(90104)).setText("Alice");
		EngineLogin.tap(form.findViewById(90105));
		EngineLogin.settle();
		faceScreen(16, alice);
		assertEquals(Arrays.asList("Face registered"), EngineLogin.texts(form.findViewById(90109)));

		EngineLogin.tap(form.findViewById(90106));
		EngineLogin.settle();
		faceScreen(13, alice);
		assertTrue(Engine.getNotes().containsAll(Arrays.asList("regface 1", "face 1 1001")));
		assertEquals(Arrays.asList("1001"), EngineLogin.texts(form.findViewById(90108)));
		assertEquals(Arrays.asList("Face known"), EngineLogin.texts(form.findViewById(90109)));
	}

	// A face the face service does not know (it knows Bob's, registered from another phone of the
	// company) is not identified: the form says so and shows no user.
	@Test
	public void unknownFaceIsNotIdentified() throws Exception {
		MultipartBody bob = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("company", "Demo Company").addFormDataPart("userId", "1002")
				.addFormDataPart("file", "bob.png", RequestBody.create(MediaType.parse("image/*"), face("bob.png")))
				.build();
		try (Response response = new OkHttpClient().newCall(new Request.Builder()
				.url(server.getWebServer() + "ck/service/facereg").post(bob).build()).execute()) {
			assertEquals(200, response.code());
		}

		EngineLogin.tap(form.findViewById(90106));
		EngineLogin.settle();
		faceScreen(13, face("alice.png"));
		assertTrue(Engine.getNotes().contains("face 0 "));
		assertEquals(Arrays.asList(""), EngineLogin.texts(form.findViewById(90108)));
		assertEquals(Arrays.asList("Face not known"), EngineLogin.texts(form.findViewById(90109)));
	}

	// Registering needs the user: without a user id the form is told at once that no face was
	// registered (the answer to the registration, not to a lookup), and no camera opens.
	@Test
	public void registeringWithoutUserIsRefused() {
		EngineLogin.edit(form.findViewById(90104)).setText("Alice");
		EngineLogin.tap(form.findViewById(90105));
		EngineLogin.settle();
		assertEquals("缺少参数", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(group).getNextStartedActivityForResult());
		assertTrue(Engine.getNotes().contains("face 0 0"));
		assertEquals(Arrays.asList("Face not registered"), EngineLogin.texts(form.findViewById(90109)));
	}
}
