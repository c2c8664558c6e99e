// Stand-in for the OPPO (Heytap) push SDK class
// com.heytap.msp.push.service.CompatibleDataMessageCallbackService, which no registry serves. The
// push system starts the app's subclass with a data (pass-through) message in the intent's extras
// "title" and "content"; the service hands it to processMessage.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(getApplicationContext(),
                    new DataMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
