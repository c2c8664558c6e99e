/*
 * Reads type, msgid and content from the launch intent's data URI after a notification tap and
 * forwards them to SKPushUtil.startPushIntent. It reuses the activity_opush_noti layout and,
 * having no onNewIntent override, parses only the intent it was created with. A missing intent or
 * URI, or an exception while parsing or routing, leads to the welcome component being started in a
 * new task. finish closes the activity on all paths.
 */
package com.sk.cfw.skpush.vivopush;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.sk.cfw.skpush.R;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.util.SKLogger;

public class VivoPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opush_noti);
        parseIntent(getIntent());
    }

    private void parseIntent(Intent intent) {
        SKLogger.i(this, "parseIntent");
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

                // Defaults are type 0 and msgid -1 when the parameter is absent or empty; ?msgid=7
                // alone yields type 0 and msgid 7.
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
                // Marks success so the finally block skips the welcome fallback; finally calls
                // finish again as well.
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
            // Starts the welcome screen only when routed is still false, as after a null URI or a
            // NumberFormatException.
            if(!routed) {
                startActivity(welcIntent);
            }
            finish();
        }
    }
}
