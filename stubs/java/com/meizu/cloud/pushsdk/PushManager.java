// Stand-in for the Meizu (Flyme) push SDK class com.meizu.cloud.pushsdk.PushManager, which no
// registry serves. register gives a push id made from the package name, app id and device;
// unRegister drops it.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

    private static String pushId = null;

    public static void register(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.FINGERPRINT;
        String seed = "mzpush/" + context.getPackageName() + "/" + appId + "/" + device;
        pushId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    public static void unRegister(Context context, String appId, String appKey) {
        pushId = null;
    }
}
