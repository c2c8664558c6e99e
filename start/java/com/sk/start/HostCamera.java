package com.sk.start;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the device's camera (android.hardware.Camera, on Robolectric's camera) for the
 * start and the tests: its lens sees a picture file, -Dcamera.picture (stubs/camera/code.png when
 * not given: a QR code). While the preview runs, the frames asked for (setOneShotPreviewCallback
 * one, setPreviewCallback and setPreviewCallbackWithBuffer one every 200 ms) are that picture,
 * fitted into the middle half of the preview size on white, in the preview format NV21, handed
 * over on the looper of the thread that asked, as the camera does.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	@RealObject
	private Camera camera;
	private Camera.PreviewCallback callback;
	private boolean repeating;
	private Handler handler;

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

	/** The picture as an NV21 frame of w × h: its luminance, then neutral colour. */
	private static byte[] nv21(int w, int h) {
		BufferedImage seen = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = seen.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, w, h);
		BufferedImage picture = picture();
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

	private static BufferedImage picture() {
		File file = new File(System.getProperty("camera.picture", "stubs/camera/code.png"));
		try {
			return file.isFile() ? ImageIO.read(file) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
