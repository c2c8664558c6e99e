// Stand-in for the Xiaomi push SDK class com.xiaomi.mipush.sdk.MiPushClient, which no registry
// serves. registerPush gives a reg id made from the package name, app id and device.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class MiPushClient {

    private static String regId = null;

    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.FINGERPRINT;
        String seed = "mipush/" + context.getPackageName() + "/" + appId + "/" + device;
        regId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    /**
     * Null until registerPush has run.
     */
    public static String getRegId(Context context) {
        return regId;
    }
}
