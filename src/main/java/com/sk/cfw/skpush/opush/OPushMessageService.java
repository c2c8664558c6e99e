/*
 * Receives data messages from the HeyTap push callback service, parses their content as JSON into
 * type, content and msgid, and rebroadcasts them to this app only. Missing or null fields keep the
 * defaults 0, null and -1. Empty or invalid JSON leaves all three at those defaults.
 */
package com.sk.cfw.skpush.opush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.sk.util.SKLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OPushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        String content = message.getContent();
        message.getTitle();
        int typeValue = 0;
        int msgID = -1;
        String contentValue = null;
        SKLogger.d(this, content);
        if(!TextUtils.isEmpty(content)) {
            try{
                JSONObject jobject = new JSONObject(content);
                // isNull is true for absent keys and for JSON null. A getInt failure throws and
                // stops reading, so {"type":"x","msgid":5} leaves msgid at -1.
                if(!jobject.isNull("type")) {
                    typeValue = jobject.getInt("type");
                }
                if(!jobject.isNull("content")){
                    contentValue = jobject.getString("content");
                }
                if(!jobject.isNull("msgid")){
                    msgID = jobject.getInt("msgid");
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent broadIntent = new Intent("filter.chenk.push.message.opened");
        // setPackage limits delivery to receivers in this app. type goes in a top-level extra,
        // while content and msgid are carried in the nested bundle.
        broadIntent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("content",contentValue);
        bundle.putInt("msgid",msgID);
        broadIntent.putExtra("chenk.push.type", typeValue);
        broadIntent.putExtra("chenk.push.bundle", bundle);
        context.getApplicationContext().sendBroadcast(broadIntent);
    }
}
