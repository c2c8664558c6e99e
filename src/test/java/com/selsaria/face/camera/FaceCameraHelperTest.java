/*
 * Drives the face helpers' detection logic directly by feeding Camera.Face arrays to
 * onFaceDetection, moving the Robolectric clock between reports, and recording each callback as a
 * string in events. Registration (CameraRegHelper) and lookup (Camera1Helper) are expected to
 * report identifying when a steady face in the guide frame is first seen, and ready once it has
 * held still. Registration then reports the face's rectangle in view pixels. Lookup with known eye
 * points identifies only after preview frames show the eyes closing and opening again; without eye
 * points it identifies straight after ready.
 */
package com.selsaria.face.camera;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The face check: a face must keep still inside the guide frame; lookup then waits for a blink when it knows the eyes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceCameraHelperTest {

	/**
	 * The callbacks' reports in order; each test compares the whole list.
	 */
	private final List<String> events = new ArrayList<>();
	private Activity activity;
	private SurfaceView view;

	/**
	 * The helpers need a frame callback; these tests watch only the identify callbacks, so it does
	 * nothing.
	 */
	private final FaceCameraHelper.CallBack frames = new FaceCameraHelper.CallBack() {
		@Override
		public void onPreviewFrame(byte[] data) {
		}

		@Override
		public void onTakePic(byte[] data) {
		}

		@Override
		public void onFaceDetect(List<RectF> faces) {
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new SurfaceView(activity);
		// The camera's -1000..1000 range maps onto these 900x1600 pixels, so the camera's 0,0
		// lands at 450,800.
		view.layout(0, 0, 900, 1600);
	}

	/** A face seen by the camera, in its -1000..1000 coordinates (the view's centre is 0,0). */
	private static Camera.Face face(int left, int top, int right, int bottom, boolean withEyes) {
		Camera.Face face = new Camera.Face();
		face.rect = new Rect(left, top, right, bottom);
		face.score = 90;
		if (withEyes) {
			// Eyes sit a third of the way down, at a third and two thirds of the width; for
			// (-200,-200,200,200) that gives (-67,-67) and (66,-67) in integer arithmetic.
			face.leftEye = new Point(left + (right - left) / 3, top + (bottom - top) / 3);
			face.rightEye = new Point(left + 2 * (right - left) / 3, top + (bottom - top) / 3);
		}
		return face;
	}

	/** The face reported, then the clock moved on by ms. */
	private static void seen(FaceCameraHelper helper, Camera.Face face, long ms) {
		// No camera is passed; the clock moves after the report, so the next report sees that time
		// as elapsed.
		helper.onFaceDetection(new Camera.Face[] {face}, null);
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	@Test
	public void registrationTakesAFaceThatKeptItsPoseInTheFrame() {
		CameraRegHelper helper = new CameraRegHelper(activity, view, frames, new OnRegFaceIndentifyCallback() {
			@Override
			public void onIndentified(RectF rectF) {
				events.add("identified " + Math.round(rectF.centerX()) + "," + Math.round(rectF.centerY()));
			}

			@Override
			public void onIndentifing() {
				events.add("identifying");
			}

			@Override
			public void indentifiedReady() {
				events.add("ready");
			}
		});

		// This rectangle lies in the top-right corner, outside the guide frame, so ten reports
		// over 3 seconds raise nothing.
		Camera.Face outside = face(600, -900, 900, -600, false);
		for (int i = 0; i < 10; i++) {
			seen(helper, outside, 300);
		}
		assertEquals(Arrays.asList(), events);

		Camera.Face centred = face(-200, -200, 200, 200, false);
		seen(helper, centred, 500);
		seen(helper, centred, 400);
		assertEquals(Arrays.asList("identifying"), events);
		// moved by more than a little: the check starts again
		seen(helper, face(0, -200, 400, 200, false), 300);
		seen(helper, centred, 500);
		seen(helper, centred, 400);
		// After 500 + 400 + 600 ms of the same centred face, registration reports ready.
		seen(helper, centred, 600);
		assertEquals(Arrays.asList("identifying", "identifying", "identifying", "ready"), events);
		seen(helper, centred, 500);
		// Reports with no time passing then give identified, with the rectangle centred at the
		// view's 450,800.
		seen(helper, centred, 0);
		seen(helper, centred, 0);
		assertEquals(Arrays.asList("identifying", "identifying", "identifying", "ready", "identified 450,800"), events);
	}

	@Test
	public void lookupWaitsForABlinkOnlyWhenTheEyesAreKnown() {
		// Each case gets a fresh helper and an emptied event list.
		for (boolean withEyes : new boolean[] {true, false}) {
			events.clear();
			Camera1Helper helper = new Camera1Helper(activity, view, frames, new OnFaceIndentifyCallback() {
				@Override
				public void onIndentified(boolean isSupportFindEye, RectF rectF) {
					events.add("identified " + isSupportFindEye);
				}

				@Override
				public void onIndentifing() {
					events.add("identifying");
				}

				@Override
				public void indentifiedReady(boolean isSupportFindEye) {
					events.add("ready " + isSupportFindEye);
				}
			});
			Camera.Face centred = face(-200, -200, 200, 200, withEyes);
			for (int i = 0; i < 20; i++) {
				seen(helper, centred, 200);
			}
			if (withEyes) {
				// With eyes known, twenty still reports over 4 seconds stop at ready; detection
				// alone never identifies.
				assertEquals(Arrays.asList("identifying", "ready true"), events);
			} else {
				assertEquals(Arrays.asList("identifying", "ready false", "identified false"), events);
				// After resetIdentify, the next report starts over with "identifying" at index 3.
				helper.resetIdentify();
				seen(helper, centred, 0);
				assertEquals("identifying", events.get(3));
			}
		}
	}

	/** A 640x480 NV21 frame, grey, with a black and white pattern round the eyes while they are open. */
	private static byte[] frame(boolean eyesOpen) {
		// 640 * 480 luminance bytes plus half as many again for chroma: 460800 bytes, all mid
		// grey.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		if (eyesOpen) {
			// the eyes of face(-200, -200, 200, 200, true) lie at about (299, 224) and (341, 224)
			for (int y = 214; y <= 234; y++) {
				for (int x = 285; x <= 355; x++) {
					nv21[y * 640 + x] = (byte) (((x + y) & 1) == 0 ? 0 : 255);
				}
			}
		}
		return nv21;
	}

	@Test
	public void lookupTakesTheFaceWhenTheEyesCloseAndOpenAgain() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.orientation = 270;
		// Registers a front camera at orientation 270 as camera 0 before surfaceCreated, the setup
		// frame()'s eye positions are given for.
		ShadowCamera.addCameraInfo(0, info);
		Camera1Helper helper = new Camera1Helper(activity, view, frames, new OnFaceIndentifyCallback() {
			@Override
			public void onIndentified(boolean isSupportFindEye, RectF rectF) {
				events.add("identified " + isSupportFindEye);
			}

			@Override
			public void onIndentifing() {
			}

			@Override
			public void indentifiedReady(boolean isSupportFindEye) {
				events.add("ready " + isSupportFindEye);
			}
		});
		helper.surfaceCreated(view.getHolder());
		Camera.Face centred = face(-200, -200, 200, 200, true);
		for (int i = 0; i < 5; i++) {
			seen(helper, centred, 200);
		}
		assertEquals(Arrays.asList("ready true"), events);
		// Open eyes alone never identify; two closed frames followed by one open frame do.
		for (int i = 0; i < 8; i++) {
			helper.onPreviewFrame(frame(true), null);
		}
		assertEquals(Arrays.asList("ready true"), events);
		helper.onPreviewFrame(frame(false), null);
		helper.onPreviewFrame(frame(false), null);
		assertEquals(Arrays.asList("ready true"), events);
		helper.onPreviewFrame(frame(true), null);
		assertEquals(Arrays.asList("ready true", "identified true"), events);
		helper.releaseCamera();
	}
}
