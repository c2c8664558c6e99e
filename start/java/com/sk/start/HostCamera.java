package com.sk.start;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The device's camera for the start and the tests (Robolectric's ShadowCamera takes empty
 * pictures and finds no faces): one front camera, mounted at 270° (setUp), which looks at a
 * picture file: the one a test places (place), else the one given to the run
 * (-Dcamera.picture=FILE); with none it sees a dark scene. A picture (takePicture) is that
 * picture as the sensor sees it (turned by the mounting) at the picture size of the parameters,
 * as JPEG, handed over shortly after the shutter. Its face detection (at most one face) reports,
 * every 100 ms while the preview runs, the part of the picture that stands out from its
 * background (the colour of its corners), in the sensor's -1000..1000 coordinates; the eyes it
 * does not report. Registered as a shadow in robolectric.properties.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	public static final int ORIENTATION = 270;
	private static final long DETECT_MS = 100;
	private static final long SHUTTER_MS = 200;
	/** How far (0-255, in some channel) a pixel must be from the background to be part of the face. */
	private static final int STANDS_OUT = 48;

	private static File placed;

	@RealObject
	private Camera camera;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Camera.FaceDetectionListener faceListener;
	private boolean detecting;

	/** The device's front camera. */
	public static void setUp() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.orientation = ORIENTATION;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Puts a picture in front of the camera; null takes it away. */
	public static void place(File picture) {
		placed = picture;
	}

	@Resetter
	public static void reset() {
		placed = null;
		ShadowCamera.clearCameraInfo();
	}

	private static File scene() {
		if (placed != null) {
			return placed;
		}
		String given = System.getProperty("camera.picture", "");
		return given.isEmpty() ? null : new File(given);
	}

	/** What the sensor sees: the scene turned back by the mounting; null when there is none. */
	private static BufferedImage sensor() {
		File file = scene();
		if (file == null) {
			return null;
		}
		BufferedImage upright;
		try {
			upright = ImageIO.read(file);
		} catch (IOException e) {
			throw new UncheckedIOException("camera picture " + file, e);
		}
		if (upright == null) {
			throw new IllegalArgumentException("camera picture " + file + " is no picture");
		}
		// the app turns the sensor's picture clockwise by ORIENTATION to see it upright
		int turns = (360 - ORIENTATION) / 90 % 4;
		BufferedImage img = upright;
		for (int i = 0; i < turns; i++) {
			BufferedImage turned = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					turned.setRGB(img.getHeight() - 1 - y, x, img.getRGB(x, y));
				}
			}
			img = turned;
		}
		return img;
	}

	@Override
	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters params = super.getParameters();
		params.set("max-num-detected-faces-hw", "1");
		return params;
	}

	@Implementation
	protected void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
		faceListener = listener;
	}

	@Implementation
	protected void startFaceDetection() {
		if (detecting) {
			throw new RuntimeException("Face detection is already running");
		}
		detecting = true;
		main.postDelayed(detect, DETECT_MS);
	}

	@Implementation
	protected void stopFaceDetection() {
		detecting = false;
		main.removeCallbacks(detect);
	}

	@Override
	@Implementation
	protected void release() {
		stopFaceDetection();
		main.removeCallbacksAndMessages(null);
		super.release();
	}

	private final Runnable detect = new Runnable() {
		@Override
		public void run() {
			if (!detecting || isReleased()) {
				return;
			}
			BufferedImage img = isPreviewing() ? sensor() : null;
			if (img != null && faceListener != null) {
				Rect face = face(img);
				Camera.Face[] faces = new Camera.Face[face == null ? 0 : 1];
				if (face != null) {
					faces[0] = new Camera.Face();
					faces[0].rect = face;
					faces[0].score = 100;
				}
				faceListener.onFaceDetection(faces, camera);
			}
			if (detecting) {
				main.postDelayed(this, DETECT_MS);
			}
		}
	};

	/** The bounds of what stands out from the corners' colour, as -1000..1000; null for nothing. */
	private static Rect face(BufferedImage img) {
		int background = img.getRGB(0, 0);
		int left = img.getWidth(), top = img.getHeight(), right = -1, bottom = -1;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int rgb = img.getRGB(x, y);
				if (Math.abs((rgb >> 16 & 0xFF) - (background >> 16 & 0xFF)) > STANDS_OUT
						|| Math.abs((rgb >> 8 & 0xFF) - (background >> 8 & 0xFF)) > STANDS_OUT
						|| Math.abs((rgb & 0xFF) - (background & 0xFF)) > STANDS_OUT) {
					left = Math.min(left, x);
					top = Math.min(top, y);
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) {
			return null;
		}
		return new Rect(left * 2000 / img.getWidth() - 1000, top * 2000 / img.getHeight() - 1000,
				(right + 1) * 2000 / img.getWidth() - 1000, (bottom + 1) * 2000 / img.getHeight() - 1000);
	}

	@Override
	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		Camera.Size size = getParameters().getPictureSize();
		BufferedImage img = sensor();
		BufferedImage picture = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		if (img != null) {
			Graphics2D g = picture.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, size.width, size.height, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(picture, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final byte[] data = out.toByteArray();
		// taking a picture stops the preview
		stopPreview();
		if (shutter != null) {
			shutter.onShutter();
		}
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isReleased()) {
					return;
				}
				if (raw != null) {
					raw.onPictureTaken(null, camera);
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(data, camera);
				}
			}
		}, SHUTTER_MS);
	}
}
