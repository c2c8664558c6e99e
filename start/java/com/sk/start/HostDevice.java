package com.sk.start;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of a device that Robolectric leaves out and the app relies on: the system's download
 * provider (its package, which apps check before they use DownloadManager; the downloads
 * themselves are HostDownloadManager's), NFC, a Wi-Fi connection, the public folders (Download …)
 * inside the external storage as on a device, and the folder of the app's native libraries
 * (java.library.path, where the build puts them), which Fresco's SoLoader looks in (setUp); and,
 * before the app runs (prepare), a media player that plays the app's sounds (the main screens load
 * a beep), a system without the SDK runtime (the form groups start their pages through
 * LocalActivityManager; Android 15 then asks the package manager about SDK sandbox activities,
 * which Robolectric's does not answer) and the cameras at the back and the front (HostCamera).
 */
public class HostDevice {

	public static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";

	public static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		HostCamera.setUp();
		ClassLoader loader = HostDevice.class.getClassLoader();
		Class<?> flags = ReflectionHelpers.loadClass(loader, "com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader, "com.android.sdksandbox.flags.Flags"),
				"FEATURE_FLAGS", Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] {flags},
						(proxy, method, args) -> false));
	}

	public static void setUp(Context context) {
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = DOWNLOADS_PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(downloads);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		context.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
	}
}
