// Stand-in for the Huawei HMS Push SDK class com.huawei.hms.push.HmsMessageService, which no
// registry serves. The app declares its subclass for the action MESSAGING_EVENT; the push system
// (here PushMsgReceiver) starts it with one event whose kind is the extra "message_type":
// "new_token" (extra "device_token") or "received_message" (the extras are the RemoteMessage).
// Each event is handed to the callback that the subclass overrides; the subclass's other
// callbacks (onMessageDelivered, onTokenError) call up to the empty ones here.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    /** The action under which the app declares its HmsMessageService. */
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("message_type");
            if ("new_token".equals(type)) {
                onNewToken(intent.getStringExtra("device_token"));
            } else if ("received_message".equals(type)) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageDelivered(String msgId, Exception exception) {
    }

    public void onTokenError(Exception exception) {
    }
}
