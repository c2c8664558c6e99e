/*
 * Handles a tap on a push notification. onCreate shows a layout, then parseIntent reads type,
 * msgid and content from the launch intent's data URI and passes them to
 * SKPushUtil.startPushIntent. If the intent is null, the URI is missing, or parsing or routing
 * throws, it starts the com.sk.ui.activitys.welcome component in a new task instead. A local
 * routed flag tells the finally block which outcome happened, and every path ends with finish.
 */
package com.sk.cfw.skpush.mzpush;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.sk.cfw.skpush.R;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.util.SKLogger;

/**
 * 点击通知栏后打开此页面
 */
public class MeizuNotiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mzpush_noti);
        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super, so an intent redelivered to a running instance is not parsed.
        super.onNewIntent(intent);
    }

    private void parseIntent(Intent intent) {
        SKLogger.i(MeizuNotiActivity.class, "parseIntent");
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

                // A missing type defaults to 0 and a missing msgid to -1. A non-numeric value
                // makes parseInt throw, which lands in the catch and sends the user to the welcome
                // screen. Example: ?type=2&msgid=15&content=hi gives 2, 15 and "hi".
                int typeValue = 0;
                if(!TextUtils.isEmpty(strType)) {
                    typeValue = Integer.parseInt(strType);
                }

                int msgID = -1;
                if(!TextUtils.isEmpty(strMsgID)) {
                    msgID = Integer.parseInt(strMsgID);
                }

                String contentValue = uri.getQueryParameter("content");
                SKLogger.i(this, "getIntentData contentValue is "+contentValue + " msgID = " + msgID + " typeValue = " + typeValue);
                SKPushUtil.startPushIntent(this, typeValue, msgID, contentValue);
                // Set only after startPushIntent returns, so a throw there still falls back to the
                // welcome screen.
                routed = true;
                finish();
            }else{
                SKLogger.i(this, "getData null");
            }
        }catch (Exception e) {
            e.printStackTrace();
            SKLogger.i(this, "error,"+e.getMessage());
        } finally {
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
