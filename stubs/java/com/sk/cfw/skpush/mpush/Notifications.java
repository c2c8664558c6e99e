// Stand-in for Notifications of the MPush Android SDK (not a published artifact; used without
// import, so it sits in the package of MyReceiver): shows an MPushMessage in the status bar. A tap
// sends the click intent given to notify as a broadcast; clean removes the notification that the
// click intent came from.
package com.sk.cfw.skpush.mpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class Notifications {

    public static final Notifications I = new Notifications();

    private static final String CHANNEL_ID = "mpush";
    private static final String EXTRA_NID = "mpush_nid";

    private Context context;
    private NotificationManager manager;

    private Notifications() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "MPush", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * Shows message under its nid (0 when it has none); the number, where given, is the count that
     * launchers show on the app's icon.
     */
    public void notify(MPushMessage message, Intent clickIntent) {
        int nid = message.getNid() == null ? 0 : message.getNid();
        clickIntent.putExtra(EXTRA_NID, nid);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, nid, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(message.getTicker())
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (message.getNumber() != null) {
            builder.setNumber(message.getNumber());
        }
        manager.notify(nid, builder.build());
    }

    public void clean(Intent intent) {
        manager.cancel(intent.getIntExtra(EXTRA_NID, 0));
    }
}
