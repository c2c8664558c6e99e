package com.sk.start;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stands in for the display's surfaces behind a SurfaceView (a camera preview's), which Robolectric
 * leaves out: as on a device, the view's surface is created once it is laid out and shown in a
 * window, changes with its size and is destroyed when the view is hidden or leaves the window; the
 * holder's callbacks are told (surfaceCreated, surfaceChanged, surfaceDestroyed).
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView view;
	private boolean created;
	private int width;
	private int height;

	@Implementation
	protected void updateSurface() {
		SurfaceHolder holder = getFakeSurfaceHolder();
		boolean shown = view.isAttachedToWindow() && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
		if (!shown) {
			if (created) {
				created = false;
				width = height = 0;
				for (SurfaceHolder.Callback cb : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
					cb.surfaceDestroyed(holder);
				}
			}
			return;
		}
		if (!created) {
			created = true;
			for (SurfaceHolder.Callback cb : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
				cb.surfaceCreated(holder);
			}
		}
		if (view.getWidth() != width || view.getHeight() != height) {
			width = view.getWidth();
			height = view.getHeight();
			getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, width, height);
		}
	}
}
