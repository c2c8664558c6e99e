/*
 * Handles a deeplink opened from a push by reading the type, msgid and content query parameters
 * from the intent's Uri and passing them to SKPushUtil.startPushIntent. When the intent has no Uri
 * or handling fails, it opens the welcome activity instead. onCreate and onNewIntent both lead
 * into getIntentData, and for a non-null intent the activity finishes itself on every path.
 */
package com.sk.cfw.skpush.huaweiPush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sk.cfw.skpush.SKPushUtil;
import com.sk.util.SKLogger;

public class DeeplinkActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 解析通过Deeplink唤起应用时的intent
        Intent intent = getIntent();
        getIntentData(intent);
    }

    private void getIntentData(Intent data) {
        String id = String.valueOf(data);
        SKLogger.i(DeeplinkActivity.class,"intent="+id);
        if (data != null) {
            boolean routed = false;
            try {
                Uri uri = data.getData();
                if (null != uri) {

                    // 打印Uri到控制台
                    String uriString = uri.toString();
                    SKLogger.i(DeeplinkActivity.class,"getIntentData uri is " + uriString);
                    String pType = uri.getQueryParameter("type");
                    String pMsg = uri.getQueryParameter("msgid");
                    // Defaults for missing parameters: a Uri with only type=2 and content=x gives
                    // typeValue 2 and msgID -1.
                    int msgID = -1;
                    int typeValue = 0;
                    if(!TextUtils.isEmpty(pType))
                    {
                        // A non-numeric value such as type=abc throws NumberFormatException, which
                        // is caught below; routed stays false, so the welcome screen is opened.
                        typeValue = Integer.parseInt(pType);
                    }
                    if(!TextUtils.isEmpty(pMsg))
                    {
                        msgID = Integer.parseInt(pMsg);
                    }
                    String contentValue = uri.getQueryParameter("content");
                    SKLogger.i(DeeplinkActivity.class,"getIntentData contentValue is " + contentValue + " msgID = " + msgID + " typeValue = " + typeValue);
                    SKPushUtil.startPushIntent(this,typeValue,msgID,contentValue);
                    // Set only after startPushIntent returns, so if that call throws, the fallback
                    // in the finally block still opens the welcome screen.
                    routed = true;
                    finish();
                } else {
                    SKLogger.i(DeeplinkActivity.class,"getData null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                SKLogger.i(DeeplinkActivity.class,"error," + msg);
            } finally {
                SKLogger.i(DeeplinkActivity.class,"getIntentData error!");
                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                // The target is built from this app's package name and a fixed class name string.
                ComponentName cn = new ComponentName(getPackageName(), "com.sk.ui.activitys.welcome");
                mIntent.setComponent(cn);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Runs on every path, so for a non-null intent the activity finishes even when the
                // Uri is null or parsing failed; then the welcome screen opens in its place.
                if (!routed) {
                    startActivity(mIntent);
                }
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered while the activity is alive is parsed the same way as the first
        // one.
        getIntentData(intent);
    }
}
