package com.sk.start;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * What the device gives the app that Robolectric does not by itself, set up by the start and by
 * the tests before the app runs: a media player that plays the app's sounds (the main screens
 * load a beep), and a system without the SDK runtime (the form groups start their pages through
 * LocalActivityManager; Android 15 then asks the package manager about SDK sandbox activities,
 * which Robolectric's does not answer).
 */
public final class Device {

	private Device() {
	}

	public static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		ClassLoader loader = Device.class.getClassLoader();
		Class<?> flags = ReflectionHelpers.loadClass(loader, "com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader, "com.android.sdksandbox.flags.Flags"),
				"FEATURE_FLAGS", Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] {flags},
						(proxy, method, args) -> false));
	}
}
