/*
 * Opens the picture choice activity and listens for the broadcast reporting a chosen or cancelled
 * picture. Broadcasts are matched to the listener by control id. On a match the receiver
 * unregisters itself, then passes the picture path or the cancellation to the listener. Each call
 * to showChoiceActivity registers the receiver again.
 */
package com.sk.ui.views.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sk.ui.activitys.SKPictureChoiceActivity;
import com.sk.util.SKLogger;

public class PictureBroadcastReceiver extends BroadcastReceiver {
    private PictureChoiceListener listener;
    private final Context context;

    public PictureBroadcastReceiver(Context context, PictureChoiceListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void showChoiceActivity(boolean fromCamera) {
        // The receiver is registered before the activity starts, so a result cannot be broadcast
        // before anything is listening.
        registerPcitureReceiver();
        {
            Intent i = new Intent(context, SKPictureChoiceActivity.class);
            i.putExtra("VIEW_CTRLID", listener.getId());
            i.putExtra("VIEW_FROMCAMERA", fromCamera);
            context.startActivity(i);
        }
    }

    public void showChoiceActivity() {
        showChoiceActivity(false);
    }

    private void registerPcitureReceiver() {
        IntentFilter i = new IntentFilter();
        i.addAction("skinfo.provider.PICTURE.CHOICED");
        i.addAction("skinfo.provider.PICTURE.CANCELLED");
        // On API 33 and higher the RECEIVER_NOT_EXPORTED flag limits delivery to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, i, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, i);
        }
    }

    private void unregisterPcitureReceiver() {
        SKLogger.d(this, "SKPictureChoiceActivity unregisterPcitureReceiver");
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("skinfo.provider.PICTURE.CHOICED")) {
            // The id defaults to 0 when the extra is missing. A broadcast for another control is
            // ignored and leaves this receiver registered.
            int ctrlID = intent.getIntExtra("VIEW_CTRLID", 0);
            SKLogger.d(this, "SKPictureChoiceActivity INTENTFILTER_PICTURE_CHOICED:" + ctrlID + ",listener.getId():" + listener.getId());
            if (listener.getId() != ctrlID) {
                return;
            }
            // The receiver unregisters before the callback runs, so later broadcasts no longer
            // reach it.
            unregisterPcitureReceiver();
            String picturcePath = intent.getStringExtra("PICTURE_PATH");
            listener.onPictureChoiced(picturcePath);
        } else if (intent.getAction().equals("skinfo.provider.PICTURE.CANCELLED")) {
            int ctrlID = intent.getIntExtra("VIEW_CTRLID", 0);
            SKLogger.d(this, "SKPictureChoiceActivity INTENTFILTER_PICTURE_CANCELLED:" + ctrlID + ",listener.getId():" + listener.getId());
            if (listener.getId() != ctrlID) {
                return;
            }
            unregisterPcitureReceiver();
            listener.onPictureCancelled();
        }
    }
}
