/*
 * Receives HMS push callbacks. A new non-empty token is saved through ShareManager as the channel
 * ID and sets the static SKPushUtil.isInitPush flag, and these two are the only shared state
 * touched. Incoming messages, delivery results and token errors are only written to the log. No
 * method here shows a notification or routes a message to the app.
 */
package com.sk.cfw.skpush.huaweiPush;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.manager.ShareManager;
import com.sk.util.SKLogger;

import java.util.Arrays;

/**
 * ChenkHmsMessageService 用于接收云推送发送的消息和服务器动态生成的token传递
 */
public class ChenkHmsMessageService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is logged in full before the empty check, so an empty or null token still
        // leaves a log entry.
        SKLogger.i(ChenkHmsMessageService.class,"onNewToken() token:" + token);
        //获取token
        if (!TextUtils.isEmpty(token))
        {
            // Only a non-empty token reaches this branch; an empty or null one leaves both the
            // stored channel ID and the isInitPush flag as they were.
            ShareManager.setChannelID(getApplicationContext(),token);
            SKPushUtil.isInitPush = true;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        SKLogger.i(ChenkHmsMessageService.class,"onMessageReceived is called");

        // getCollapseKey() 获取消息折叠key
        // getData() 获取消息内容
        // getFrom() 获取消息发送方
        // getTo() 获取消息接收方
        // getMessageId() 获取消息id
        // getSendTime() 获取消息发送时间
        // getMessageType() 获取消息类型
        // getTtl() 消息存活时间
        if (message == null) {
            SKLogger.i(ChenkHmsMessageService.class,"Received message entity is null!");
            // A null message ends the callback after the log line, so none of the getters below
            // are called on it.
            return;
        }
        String collapseKey = message.getCollapseKey();
        String data = message.getData();
        String from = message.getFrom();
        String to = message.getTo();
        String messageId = message.getMessageId();
        int originalUrgency = message.getOriginalUrgency();
        int urgency = message.getUrgency();
        long sendTime = message.getSentTime();
        String messageType = message.getMessageType();
        int ttl = message.getTtl();
        // All message fields go into one log entry, one field per line.
        SKLogger.i(ChenkHmsMessageService.class,"getCollapseKey: " + collapseKey + "\n getData: " + data + "\n getFrom: " + from +
                "\n getTo: " + to + "\n getMessageId: " + messageId + "\n getOriginalUrgency: " + originalUrgency + "\n getUrgency: " +
                urgency + "\n getSendTime: " + sendTime + "\n getMessageType: " + messageType + "\n getTtl: " + ttl);

        // getNotification() 获取通知栏消息体
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            String imageUrl = String.valueOf(notification.getImageUrl());
            String title = notification.getTitle();
            String titleLocalizationKey = notification.getTitleLocalizationKey();
            String titleArgs = Arrays.toString(notification.getTitleLocalizationArgs());
            String body = notification.getBody();
            String bodyLocalizationKey = notification.getBodyLocalizationKey();
            String bodyArgs = Arrays.toString(notification.getBodyLocalizationArgs());
            String icon = notification.getIcon();
            String sound = notification.getSound();
            String tag = notification.getTag();
            String color = notification.getColor();
            String clickAction = notification.getClickAction();
            String channelId = notification.getChannelId();
            String link = String.valueOf(notification.getLink());
            int notifyId = notification.getNotifyId();
           SKLogger.i(ChenkHmsMessageService.class,"\n getImageUrl: " + imageUrl + "\n getTitle: " + title +
                    "\n getTitleLocalizationKey: " + titleLocalizationKey + "\n getTitleLocalizationArgs: " + titleArgs +
                    "\n getBody: " + body + "\n getBodyLocalizationKey: " + bodyLocalizationKey +
                    "\n getBodyLocalizationArgs: " + bodyArgs + "\n getIcon: " + icon + "\n getSound: " + sound +
                    "\n getTag: " + tag + "\n getColor: " + color + "\n getClickAction: " + clickAction +
                    "\n getChannelId: " + channelId + "\n getLink: " + link + "\n getNotifyId: " + notifyId);
        }
    }

    @Override
    public void onMessageDelivered(String message, Exception e){
        // The base class handles the callback first, and the delivery result is then only logged.
        super.onMessageDelivered(message, e);
        SKLogger.i(ChenkHmsMessageService.class,"onMessageDelivered() message:" + message);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        // An exception without a message makes the log text read "onTokenError() error:null".
        String msg = e.getMessage();
        SKLogger.e(ChenkHmsMessageService.class,"onTokenError() error:" + msg);
    }
}
