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
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The device's cameras for the start and the tests (Robolectric's ShadowCamera takes empty
 * pictures, gives no preview frames and finds no faces): one at the back (0) and one at the front
 * (1, mounted at 270°) (setUp), which look at a picture file: the one a test places (place), else
 * the one given to the run (-Dcamera.picture=FILE), else stubs/camera/code.png (a QR code of
 * SEL-0042); a file that is not there is a dark scene. A picture (takePicture) is that
 * picture as the sensor sees it (turned by the mounting) at the picture size of the parameters,
 * as JPEG, handed over shortly after the shutter. While the preview runs, the frames asked for
 * (setOneShotPreviewCallback one, setPreviewCallback and setPreviewCallbackWithBuffer one every
 * 200 ms) are what the sensor sees, fitted into the middle half of the preview size on white, in
 * the preview format NV21, handed over on the looper of the thread that asked. Its face detection (at most one face) reports,
 * every 100 ms while the preview runs, the part of the picture that stands out from its
 * background (the colour of its corners), in the sensor's -1000..1000 coordinates; the eyes it
 * does not report. Registered as a shadow in robolectric.properties.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	/** The front camera's mounting. */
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
	private Camera.PreviewCallback callback;
	private boolean repeating;
	private Handler handler;

	/** The device's cameras: at the back, and at the front, with nothing placed before them. */
	public static void setUp() {
		placed = null;
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = ORIENTATION;
		ShadowCamera.addCameraInfo(1, front);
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
		File file = new File(given.isEmpty() ? "stubs/camera/code.png" : given);
		return file.isFile() ? file : null;
	}

	/** What the sensor sees: the scene turned back by the mounting; null when there is none. */
	private BufferedImage sensor() {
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
		// the app turns the sensor's picture clockwise by the mounting to see it upright
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo((Integer) ReflectionHelpers.getField(this, "id"), info);
		int turns = (360 - info.orientation) / 90 % 4;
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

	/** Turns the preview on the display; the camera's mounting (its CameraInfo) stays as it is. */
	@Override
	@Implementation
	protected void setDisplayOrientation(int degrees) {
		ReflectionHelpers.setField(this, "displayOrientation", degrees);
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

	@Implementation
	protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
		super.setOneShotPreviewCallback(cb);
		ask(cb, false);
	}

	@Implementation
	protected void setPreviewCallback(Camera.PreviewCallback cb) {
		super.setPreviewCallback(cb);
		ask(cb, true);
	}

	@Implementation
	protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
		super.setPreviewCallbackWithBuffer(cb);
		ask(cb, true);
	}

	@Override
	@Implementation
	protected void startPreview() {
		super.startPreview();
		if (callback != null) {
			handler.post(this::frame);
		}
	}

	private void ask(Camera.PreviewCallback cb, boolean repeat) {
		callback = cb;
		repeating = repeat;
		handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		if (cb != null && isPreviewing()) {
			handler.post(this::frame);
		}
	}

	private void frame() {
		Camera.PreviewCallback cb = callback;
		if (cb == null || !isPreviewing() || isReleased()) {
			return;
		}
		if (!repeating) {
			callback = null;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		cb.onPreviewFrame(nv21(size.width, size.height), camera);
		if (repeating && callback == cb) {
			handler.postDelayed(this::frame, 200);
		}
	}

	/** What the sensor sees as an NV21 frame of w × h: its luminance, then neutral colour. */
	private byte[] nv21(int w, int h) {
		BufferedImage seen = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = seen.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, w, h);
		BufferedImage picture = sensor();
		if (picture != null) {
			double scale = Math.min(w, h) / 2.0 / Math.max(picture.getWidth(), picture.getHeight());
			int pw = (int) (picture.getWidth() * scale);
			int ph = (int) (picture.getHeight() * scale);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.drawImage(picture, (w - pw) / 2, (h - ph) / 2, pw, ph, null);
		}
		g.dispose();
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = seen.getRGB(x, y);
				int r = (rgb >> 16) & 0xFF, gr = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
				frame[y * w + x] = (byte) ((66 * r + 129 * gr + 25 * b + 128 >> 8) + 16);
			}
		}
		java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
		return frame;
	}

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
