/*
 * Handles MPush broadcasts by their action string. A received message is acknowledged, parsed from
 * JSON and shown through Notifications with a click intent that points back at this receiver. That
 * click returns as NOTIFICATION_OPENED, which clears the notification and shows a toast with its
 * extras. The kick, bind, unbind, connectivity and handshake actions only show a toast.
 */
package com.sk.cfw.skpush.mpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mpush.api.Constants;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.mpush.MESSAGE_RECEIVED".equals(intent.getAction())) {
            //接收push消息
            byte[] content = intent.getByteArrayExtra("push_message");
            // A missing id reads as 0.
            int msgId = intent.getIntExtra("push_message_id", 0);
            // The payload bytes are decoded as UTF-8 before being parsed.
            String message = new String(content, Constants.UTF_8);
            // Only a positive id is acknowledged, so a message with id 0 is still shown but never
            // acked.
            if (msgId > 0) {
                //确认已收到消息
                MPush.I.ack(msgId);
            }

            if (TextUtils.isEmpty(message)){
                return;
            }
            //解析消息内容
            NotificationDO ndo = fromJson(message);
            if (ndo != null) {
                //创建意图
                Intent it = new Intent(context, MyReceiver.class);
                //设置意图的Action
                it.setAction("com.mpush.NOTIFICATION_OPENED");
                if (ndo.getExtras() != null) {
                    it.putExtra("my_extra", ndo.getExtras().toString());
                }
                //显示标题不能为空
                if (TextUtils.isEmpty(ndo.getTitle())) {
                    // Fallback chain: the title defaults to "MPush", then ticker and content fall
                    // back to the title. For example, a message with only content "hi" ends up
                    // with title MPush, ticker MPush and content hi.
                    ndo.setTitle("MPush");
                }
                //在通知栏展示的消息
                if (TextUtils.isEmpty(ndo.getTicker())) {
                    ndo.setTicker(ndo.getTitle());
                }
                //消息内容
                if (TextUtils.isEmpty(ndo.getContent())) {
                    ndo.setContent(ndo.getTitle());
                }
                //通知栏展示
                Notifications.I.notify(ndo,it);
            }
        } else if ("com.mpush.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Notifications.I.clean(intent);
            String extras = intent.getStringExtra("my_extra");

            Toast.makeText(context, "通知被点击了， extras=" + extras, Toast.LENGTH_SHORT).show();
        } else if ("com.mpush.KICK_USER".equals(intent.getAction())) {
            Toast.makeText(context, "用户被踢下线了", Toast.LENGTH_SHORT).show();
        } else if ("com.mpush.BIND_USER".equals(intent.getAction())) {
            Toast.makeText(context, "绑定用户:" + intent.getStringExtra("user_id") + (intent.getBooleanExtra("bind_ret", false) ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
        } else if ("com.mpush.UNBIND_USER".equals(intent.getAction())) {
            Toast.makeText(context, "解绑用户:" + (intent.getBooleanExtra("bind_ret", false) ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
        } else if ("com.mpush.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            Toast.makeText(context, intent.getBooleanExtra("connect_state", false) ? "MPUSH连接建立成功" : "MPUSH连接断开", Toast.LENGTH_SHORT).show();
        } else if ("com.mpush.HANDSHAKE_OK".equals(intent.getAction())) {
            Toast.makeText(context, "MPUSH握手成功, 心跳:" + intent.getIntExtra("heartbeat", 0), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects an outer JSON object whose content field is itself a JSON string holding the
     * notification fields.
     */
    private NotificationDO fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            NotificationDO ndo = null;
            if (jsonObject != null) {
                String content = jsonObject.optString("content");
                // The inner string is parsed as a second document. For example,
                // {"content":"{\"title\":\"A\",\"nid\":5}"} gives title A, nid 5 and an empty
                // content. A missing content field yields an empty string, which fails to parse
                // and ends in the catch.
                JSONObject jo = new JSONObject(content);
                ndo = new NotificationDO();
                ndo.setContent(jo.optString("content"));
                ndo.setTitle(jo.optString("title"));
                ndo.setTicker(jo.optString("ticker"));
                // A nid that is absent or not numeric becomes 1.
                ndo.setNid(jo.optInt("nid", 1));
                ndo.setExtras(jo.optJSONObject("extras"));
            }
            return ndo;
        } catch (Exception e) {
            // Any parse failure returns null, which onReceive treats as nothing to show.
            e.printStackTrace();
        }
        return null;
    }


}
