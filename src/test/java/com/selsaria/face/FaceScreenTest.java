package com.selsaria.face;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.selsaria.face.util.FaceUtil;
import com.sk.server.PlatformServer;
import com.sk.testing.PlatformServerRule;
import com.sk.start.HostCamera;
import com.sk.start.HostDevice;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face screen with the pictures as the camera takes them (native graphics, so that they are
 * turned and saved for real; without the engine, which loads in the default sandbox only): a
 * face registered through the face service is found there again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PlatformServer server;
	private Activity caller;

	@Before
	public void setUp() throws Exception {
		server = PlatformServerRule.started(tmp.getRoot());
		HostDevice.prepare();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The face screen the caller started, run with the picture in front of the camera until it
	 * finishes, and two seconds more, as a person waits (the pictures it took still go up).
	 */
	private Intent faceScreen(File picture) throws InterruptedException {
		ActivityController<MainActivity> screen = run(shadowOf(caller).getNextStartedActivityForResult().intent, picture, 2000);
		Intent result = shadowOf(screen.get()).getResultIntent();
		screen.pause().stop().destroy();
		return result;
	}

	/**
	 * The face screen of that intent, run with the picture in front of the camera until it
	 * finishes and then for afterMillis more; the clock moves on, as the real one does, while the
	 * camera works and the server answers.
	 */
	static ActivityController<MainActivity> run(Intent intent, File picture, long afterMillis) throws InterruptedException {
		HostCamera.place(picture);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		for (long after = Long.MAX_VALUE; after == Long.MAX_VALUE || System.currentTimeMillis() < after; ) {
			if (System.currentTimeMillis() > end) {
				fail("the face screen did not finish");
			}
			if (after == Long.MAX_VALUE && screen.get().isFinishing()) {
				after = System.currentTimeMillis() + afterMillis;
			} else if (looper.isIdle()) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		return screen;
	}

	// A plain drawn face (flat grey background, an oval, two eyes and a mouth) registered for a
	// user is found again with the same picture in front of the camera.
	@Test
	public void registeredDrawnFaceIsFound() throws Exception {
		BufferedImage img = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(171, 171, 171));
		g.fillRect(0, 0, 480, 640);
		g.setColor(new Color(205, 159, 144));
		g.fillOval(120, 145, 223, 336);
		g.setColor(new Color(73, 51, 114));
		g.fillOval(163, 242, 36, 27);
		g.fillOval(281, 242, 36, 27);
		g.setColor(new Color(214, 28, 40));
		g.fillOval(194, 423, 93, 27);
		g.dispose();
		File face = tmp.newFile("face.png");
		ImageIO.write(img, "png", face);
		HttpUrl web = HttpUrl.get(server.getWebServer());
		String faceServer = web.scheme() + "://" + web.host();
		String dir = tmp.newFolder("data").getPath() + "/";

		FaceUtil.registerFace(caller, 16, "2042", "Drawn", "Demo Company", faceServer, web.port(), dir);
		assertTrue(faceScreen(face).getBooleanExtra("isSuccess", false));
		FaceUtil.findFace(caller, 13, "Demo Company", faceServer, web.port(), "", dir);
		assertEquals("2042", faceScreen(face).getStringExtra("faceData"));
	}

	// The registration screen gives the camera back when it closes, as the lookup screen does.
	@Test
	public void registrationScreenFreesTheCameraWhenItCloses() throws Exception {
		FaceUtil.registerFace(caller, 16, "2043", "Closed", "Demo Company", "http://127.0.0.1", 1,
				tmp.newFolder("closed").getPath() + "/");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				shadowOf(caller).getNextStartedActivityForResult().intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.get(), "cameraRegHelper"), "camera");

		screen.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
