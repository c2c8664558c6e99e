/*
 * Opened from a tapped push notification, it turns the data URI's type, msgid and content query
 * parameters into a call to SKPushUtil.startPushIntent and then closes. onCreate sets the
 * activity_opush_noti layout before parsing once, and onNewIntent does nothing beyond super. When
 * there is no intent or no URI, or any step throws, the welcome component is started in a new task
 * instead. The finally block makes that choice using the routed flag.
 */
package com.sk.cfw.skpush.opush;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.sk.cfw.skpush.R;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.util.SKLogger;

public class OPushNotiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opush_noti);
        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void parseIntent(Intent intent) {
        SKLogger.i(OPushNotiActivity.class, "parseIntent");
        // With no intent to read, this goes straight to the welcome screen and returns before the
        // try block, so the finally fallback does not also run.
        if(intent == null) {
            Intent welcIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(getPackageName(), "com.sk.ui.activitys.welcome");
            welcIntent.setComponent(cn);
            welcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(welcIntent);
            finish();
            return;
        }
        boolean routed = false;
        try {
            Uri uri = intent.getData();
            if(uri != null) {
                SKLogger.i(this, "getIntentData uri is "+uri.toString());
                String strType = uri.getQueryParameter("type");
                String strMsgID = uri.getQueryParameter("msgid");

                int typeValue = 0;
                if(!TextUtils.isEmpty(strType)) {
                    typeValue = Integer.parseInt(strType);
                }

                int msgID = -1;
                if(!TextUtils.isEmpty(strMsgID)) {
                    msgID = Integer.parseInt(strMsgID);
                }

                // getQueryParameter returns the decoded value, or null when the parameter is
                // absent, and null content is passed on as is.
                String contentValue = uri.getQueryParameter("content");
                SKLogger.i(this, "getIntentData contentValue is "+contentValue + " msgID = " + msgID + " typeValue = " + typeValue);
                SKPushUtil.startPushIntent(this, typeValue, msgID, contentValue);
                routed = true;
                finish();
            }else{
                SKLogger.i(this, "getData null");
            }
        }catch (Exception e) {
            e.printStackTrace();
            SKLogger.i(this, "error,"+e.getMessage());
        } finally {
            // Runs on every outcome. The welcome screen is started only when routing did not
            // complete; for example, ?type=abc fails in parseInt and leaves routed false.
            SKLogger.i(this, "getIntentData error!");
            Intent welcIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(getPackageName(), "com.sk.ui.activitys.welcome");
            welcIntent.setComponent(cn);
            welcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!routed) {
                startActivity(welcIntent);
            }
            finish();
        }
    }
}
