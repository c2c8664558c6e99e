/*
 * Receives HMS push broadcasts and adds no logic of its own: every broadcast is passed unchanged
 * to the PushMsgReceiver base class.
 */
package com.sk.cfw.skpush.huaweiPush;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.api.push.PushMsgReceiver;

/**
 * HmsPushMsgReceiver ，负责接收动态生成的常规消息（透传消息）和通知消息
 */
public class HmsPushMsgReceiver extends PushMsgReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
