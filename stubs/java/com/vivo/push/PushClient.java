// Stand-in for the vivo push SDK class com.vivo.push.PushClient, which no registry serves.
// turnOnPush makes the reg id from the package name and device and reports state 0 on the main
// thread, later, as the SDK does; before initialize it reports state 1.
package com.vivo.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized = false;
    private String regId = null;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        final int state;
        if (initialized) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "/" + Build.FINGERPRINT;
            String seed = "vivopush/" + context.getPackageName() + "/" + device;
            regId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
            state = 0;
        } else {
            state = 1;
        }
        report(listener, state);
    }

    public void turnOffPush(IPushActionListener listener) {
        regId = null;
        report(listener, 0);
    }

    /**
     * Null while push is off.
     */
    public String getRegId() {
        return regId;
    }

    private static void report(final IPushActionListener listener, final int state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }
}
