// Stand-in for the Huawei HMS Push SDK receiver com.huawei.hms.support.api.push.PushMsgReceiver,
// which no registry serves. The push system broadcasts a new token (ACTION_REGISTRATION, extra
// "device_token") or a pass-through message (ACTION_RECEIVE, extras as RemoteMessage reads them);
// the receiver hands each on, as one event, to the HmsMessageService that the app declares for
// HmsMessageService.ACTION. Without such a service the broadcast is dropped.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hms.push.HmsMessageService;

import java.util.List;

public class PushMsgReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type;
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            type = "new_token";
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            type = "received_message";
        } else {
            return;
        }
        Intent event = new Intent(HmsMessageService.ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        event.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        if (intent.getExtras() != null) {
            event.putExtras(intent.getExtras());
        }
        event.putExtra("message_type", type);
        context.startService(event);
    }
}
