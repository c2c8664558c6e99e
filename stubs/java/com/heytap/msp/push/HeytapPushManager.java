// Stand-in for the OPPO (Heytap) push SDK class com.heytap.msp.push.HeytapPushManager, which no
// registry serves. Push is supported on OPPO-made phones; register makes the register id from the
// package name, app key and device, and reports it through onRegister on the main thread, later,
// as the SDK does.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static String registerID = null;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public static void register(Context context, String appKey, String appSecret,
                                final ICallBackResultService callback) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.FINGERPRINT;
        String seed = "opush/" + context.getPackageName() + "/" + appKey + "/" + device;
        final String id = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registerID = id;
                if (callback != null) {
                    callback.onRegister(0, id);
                }
            }
        });
    }

    /**
     * Null until a register result has been delivered.
     */
    public static String getRegisterID() {
        return registerID;
    }
}
