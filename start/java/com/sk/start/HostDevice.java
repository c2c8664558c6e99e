package com.sk.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import woyou.aidlservice.jiuiv5.PrinterService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of a device that Robolectric leaves out and the app relies on: the system's download
 * provider (its package, which apps check before they use DownloadManager; the downloads
 * themselves are HostDownloadManager's), NFC, a Wi-Fi connection, the external storage mounted, with
 * the public folders (Download …) inside it as on a device, the folder of the app's native libraries
 * (java.library.path, where the build puts them), which Fresco's SoLoader looks in, and the app's
 * signature, that of the package the build signed (its resources apk), as installing it gives (setUp); and,
 * before the app runs (prepare), a media player that plays the app's sounds (the main screens load
 * a beep), a system without the SDK runtime (the form groups start their pages through
 * LocalActivityManager; Android 15 then asks the package manager about SDK sandbox activities,
 * which Robolectric's does not answer) and the cameras at the back and the front (HostCamera);
 * where the device is (locate).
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		context.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				signatures(context.getApplicationInfo().sourceDir);
	}

	/**
	 * The device's model (Build.MODEL). A model named is a POS device that carries Sunmi's printer
	 * service, the stand-in PrinterService printing into folder, which the app binds by its action;
	 * "" is a device without it, where the binding fails.
	 */
	public static void model(Context context, String model, File folder) {
		String action = "woyou.aidlservice.jiuiv5.IWoyouService";
		if (model.isEmpty()) {
			shadowOf((Application) context.getApplicationContext()).declareActionUnbindable(action);
			return;
		}
		ShadowBuild.setModel(model);
		shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(action).setPackage("woyou.aidlservice.jiuiv5"),
				new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.PrinterService"), new PrinterService(folder));
	}

	/** The device is at latitude, longitude: its location service's network fix. */
	public static void locate(Context context, double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(fix.getProvider(), true);
		shadowOf(lm).setLastKnownLocation(fix.getProvider(), fix);
	}

	/**
	 * Another app on the device (-Dstart.apps): a package of that name, e.g. a map app; WeChat's
	 * (com.tencent.mm) carries the signature that the WeChat SDK checks before it hands WeChat a
	 * message (read from the SDK).
	 */
	public static void install(Context context, String packageName) throws ReflectiveOperationException {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		if (packageName.equals("com.tencent.mm")) {
			Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
			f.setAccessible(true);
			app.signatures = new Signature[] {new Signature((String) f.get(null))};
		}
		shadowOf(context.getPackageManager()).installPackage(app);
	}

	/** The certificates that the package file is signed with (its JAR signature, checked). */
	private static Signature[] signatures(String apk) {
		try (JarFile jar = new JarFile(apk, true)) {
			JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
			try (InputStream in = jar.getInputStream(manifest)) {
				in.readAllBytes(); // an entry's certificates are known once it is read
			}
			Certificate[] certs = manifest.getCertificates();
			if (certs == null) {
				throw new IllegalStateException("the app's package " + apk + " is not signed");
			}
			Signature[] signatures = new Signature[certs.length];
			for (int i = 0; i < certs.length; i++) {
				signatures[i] = new Signature(certs[i].getEncoded());
			}
			return signatures;
		} catch (IOException | CertificateEncodingException e) {
			throw new IllegalStateException("the app's package " + apk + " is not signed", e);
		}
	}
}
