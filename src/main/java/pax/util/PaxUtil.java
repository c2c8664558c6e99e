package pax.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

/**
 * Platform facts the managers branch on: the terminal model, whether the platform lets calls run
 * without the shared RPC lock, system properties, installed apps.
 */
public class PaxUtil {

	/** Set to "true" by a platform whose native layer serialises its own calls. */
	public static final String PROP_MULTI_LOCK = "pax.sdk.multiLock";

	/**
	 * True when the platform reports that its native layer takes care of concurrent calls, so the
	 * managers need not hold RpcClient.mLock around them.
	 */
	public static boolean isMultiLockSupport() {
		return "true".equals(getSystemProperty(PROP_MULTI_LOCK));
	}

	public static boolean isD800() {
		return "D800".equals(getModel());
	}

	public static boolean isA920C() {
		return "A920C".equals(getModel());
	}

	/**
	 * The model, as DevUtils reads it: the extended model first, then the plain one, upper-cased.
	 */
	private static String getModel() {
		String model = getSystemProperty("ro.product.ext-model");
		if (TextUtils.isEmpty(model)) {
			model = getSystemProperty("ro.product.model");
		}
		return model == null ? "" : model.toUpperCase();
	}

	/** The value of a system property, "" when it is not set. */
	public static String getSystemProperty(String key) {
		return SystemProperties.get(key);
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
