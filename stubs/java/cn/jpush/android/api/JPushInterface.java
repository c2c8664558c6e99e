// Stand-in for the JPush (Jiguang) Android client SDK class cn.jpush.android.api.JPushInterface,
// which no registry serves. init registers the app at once; the registration id is made from the
// package name and the device, and stays empty until init has run.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class JPushInterface {

    private static String registrationId = "";

    /**
     * Only switches the SDK's own logging, which the stand-in does not have.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.FINGERPRINT;
        String seed = "jpush/" + context.getPackageName() + "/" + device;
        registrationId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
