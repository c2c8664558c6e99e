package com.sk.start;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of a device that Robolectric leaves out and the app relies on: the system's download
 * provider (its package, which apps check before they use DownloadManager; the downloads
 * themselves are HostDownloadManager's), a Wi-Fi connection, the public folders (Download …)
 * inside the external storage as on a device, and the folder of the app's native libraries
 * (java.library.path, where the build puts them), which Fresco's SoLoader looks in.
 */
public class HostDevice {

	public static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";

	public static void setUp(Context context) {
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = DOWNLOADS_PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(downloads);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		context.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
	}
}
