package com.sk.start;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * The display's part of a SurfaceView for the start and the tests (Robolectric's never makes a
 * surface): as on a device, the surface is created once the view is in a window and laid out
 * (surfaceCreated, then surfaceChanged with its size) and destroyed when the view leaves the
 * window. Registered as a shadow in robolectric.properties.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView view;
	private boolean created;

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (created || !view.isAttachedToWindow()) {
					return;
				}
				created = true;
				SurfaceHolder holder = getFakeSurfaceHolder();
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getFakeSurfaceHolder().getCallbacks())) {
					callback.surfaceCreated(holder);
				}
				getFakeSurfaceHolder().emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
			}
		});
	}

	@Implementation
	protected void onDetachedFromWindow() {
		if (!created) {
			return;
		}
		created = false;
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceDestroyed(getFakeSurfaceHolder());
		}
	}
}
