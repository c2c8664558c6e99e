/*
 * Chooses and starts one vendor push service based on the device ROM, stores the resulting channel
 * ID and push type through ShareManager, and relays incoming push payloads to the app as
 * package-local broadcasts. initSKPush is the entry point: it first applies per-package
 * credentials with InitParams, then branches on network availability and ROM to a single init
 * helper. The helpers share the static isInitPush flag, which the JPush, Huawei, vivo and OPPO
 * paths set once they obtain a registration. Several paths register asynchronously, so the flag
 * and channel ID may only become set after initSKPush has returned. RecordNotifyMessage and
 * onNotifyMessageOpened parse a JSON payload and send the same broadcast action, differing only by
 * a record flag.
 */
package com.sk.cfw.skpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.sk.manager.ShareManager;
import com.sk.util.InternetChecked;
import com.sk.util.Rom;
import com.sk.util.SKLogger;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONObject;

public class SKPushUtil {

    public static String PACKET_NAME = "com.sk.cfw.selsaria";

    //小米推送
    public static String MI_APP_ID = "YOUR_MI_APP_ID";
    public static String MI_APP_KEY = "YOUR_MI_APP_KEY";
    public static String MI_SECRET_KEY = "YOUR_MI_SECRET_KEY";


    /**
     * InitParams replaces both of these for specific package names, and initHuaweiPush reads only
     * the app ID.
     */
    public static String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";
    public static String HUAWEI_APP_SECRET = "YOUR_HUAWEI_APP_SECRET";

    //极光推送
    public static String JG_APP_KEY = "YOUR_JG_APP_KEY";
    public static String JG_SECRET_KEY = "YOUR_JG_SECRET_KEY";

    /**
     * OPUSH_APP_KEY and OPUSH_APP_SECRECT are the values passed to HeytapPushManager.register in
     * initOpush.
     */
    public static String OPUSH_APP_KEY = "YOUR_OPUSH_APP_KEY";
    public static String OPUSH_APP_SECRECT = "YOUR_OPUSH_APP_SECRET";
    public static String OPUSH_APP_MASTER_SECRET = "YOUR_OPUSH_APP_MASTER_SECRET";


    //VIVO推送
    public static String VIVO_PUSH_APP_KEY = "YOUR_VIVO_PUSH_APP_KEY";
    public static String VIVO_PUSH_APP_SECRET = "YOUR_VIVO_PUSH_APP_SECRET";

    //魅族推送
    public static String MEIZU_PUSH_APP_KEY = "YOUR_MEIZU_PUSH_APP_KEY";
    /**
     * initMeizuPush passes MEIZU_PUSH_APP_ID and MEIZU_PUSH_APP_KEY to both unRegister and
     * register.
     */
    public static String MEIZU_PUSH_APP_SECRET = "YOUR_MEIZU_PUSH_APP_SECRET";
    public static String MEIZU_PUSH_APP_ID = "YOUR_MEIZU_PUSH_APP_ID";

    /**
     * Push type codes stored with ShareManager.setPushType to record which service is active; each
     * init path records its own code, so the values must stay distinct.
     */
    public static final int Push_Type_OPPO = 5;

    public static int Push_Type_NULL = 0;
    public static int Push_Type_JIGUANG = 1;
    public static int Push_Type_XIAOMI = 2;
    public static int Push_Type_HUAWEI = 3;
    public static int Push_Type_SAMSUNG = 4;
    public static int Push_Type_VIVO = 6;
    public static int Push_Type_MEIZU = 7;

    /**
     * Becomes true once OPPO registration has reported back through the Handler, or straight away
     * when the device does not support OPPO push.
     */
    private static boolean OPUSH_INIT_FINISH = false;   //OPUSH的初始化是异步的
    /**
     * Shared across the init paths: it stops initMiPush and initJPush from running again, and it
     * decides whether the OPPO branches save a channel ID.
     */
    public static boolean isInitPush = false;

    //初始化推送
    public static void initSKPush(final Context context, String sAppname) {
        // Must run first, because the init helpers read the static credentials it may overwrite; a
        // null sAppname throws NullPointerException here.
        InitParams(sAppname);
        // The online and offline branches test ROMs in different orders, and the offline branch
        // has no MIUI case, so a MIUI device without network falls through to JPush.
        if (InternetChecked.isNetworkAvalible(context)) {
            SKLogger.i(SKPushUtil.class, "initSKPush");
            if (Rom.isMiui()) {
                // Mi registration is skipped once any service has set isInitPush, but the Mi push
                // type is recorded either way.
                if (!isInitPush)
                    initMiPush(context.getApplicationContext());
                ShareManager.setPushType(context.getApplicationContext(), Push_Type_XIAOMI);
            } else if (Rom.isEmui()) {
                // The Huawei token is fetched on a background thread, so the push type recorded
                // next is stored before any channel ID arrives.
                initHuaweiPush(context);
                ShareManager.setPushType(context.getApplicationContext(), Push_Type_HUAWEI);
            } else if (Rom.isOppo()) {
                SKLogger.i(SKPushUtil.class, "initSKPush OPPO");
                // initOpush delivers its result later through a callback, so unless an earlier
                // registration already set isInitPush, the next line returns without saving the
                // channel ID or the OPPO push type.
                initOpush(context);
                if (!isInitPush) return;
                String channelID = HeytapPushManager.getRegisterID();
                SKLogger.i(SKPushUtil.class, "OPUSH ChannelID " + channelID);
                ShareManager.setChannelID(context, HeytapPushManager.getRegisterID());
                ShareManager.setPushType(context.getApplicationContext(), Push_Type_OPPO);

            } else if (Rom.isVivo()) {
                SKLogger.i(SKPushUtil.class, "init Vivo Push");
                // vivo stores its channel ID and push type from its own turnOnPush callback.
                initVivoPush(context);
            } else if (Rom.isFlyme()) {
                initMeizuPush(context);
            } else {//其他android系统的其他品牌手机
                // Any other brand uses JPush, which is skipped once isInitPush is already true.
                if (!isInitPush)
                    initJPush(context.getApplicationContext(), false);
            }
        } else {  //没网的时候
            if (Rom.isEmui()) {
                initHuaweiPush(context);
                ShareManager.setPushType(context.getApplicationContext(), Push_Type_HUAWEI);
            } else if (Rom.isOppo()) {
                // Offline, OPPO init runs on a separate thread, so the flag check below does not
                // wait for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initOpush(context);
                    }
                }).start();
                if (!isInitPush) return;
                String channelID = HeytapPushManager.getRegisterID();
                SKLogger.i(SKPushUtil.class, "OPUSH ChannelID " + channelID);
                ShareManager.setChannelID(context, HeytapPushManager.getRegisterID());
                ShareManager.setPushType(context.getApplicationContext(), Push_Type_OPPO);
            } else if (Rom.isFlyme()) {
                initMeizuPush(context);
            } else if (Rom.isVivo()) {
                initVivoPush(context);
            } else {
                if (!isInitPush)
                    initJPush(context.getApplicationContext(), false);
            }
        }
    }

    private static void initMeizuPush(Context context) {
        // Each call unregisters first and then registers again; the Meizu push type is stored at
        // once without waiting for the result.
        PushManager.unRegister(context, MEIZU_PUSH_APP_ID, MEIZU_PUSH_APP_KEY);
        PushManager.register(context, MEIZU_PUSH_APP_ID, MEIZU_PUSH_APP_KEY);
        ShareManager.setPushType(context.getApplicationContext(), Push_Type_MEIZU);
    }

    //小米推送
    private static void initMiPush(Context context) {
        SKLogger.d(SKPushUtil.class, "initMiPush()");
        // Registers only from the app's main process, as checked by shouldInitMi; the registration
        // ID is not saved here.
        if (shouldInitMi(context.getApplicationContext())) {
            MiPushClient.registerPush(context, MI_APP_ID, MI_APP_KEY);
            MiPushClient.getRegId(context.getApplicationContext());
        }
    }

    //极光推送
    private static void initJPush(Context context, boolean isDebug) {
        SKLogger.d(SKPushUtil.class, "initJPush()");
        // Every call in this class passes false for isDebug.
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(context);
        String registrationId = JPushInterface.getRegistrationID(context);
        // getRegistrationID can be empty right after init; in that case nothing is stored and
        // isInitPush stays false, so a later initSKPush call runs JPush init again.
        if (!TextUtils.isEmpty(registrationId)) {
            ShareManager.setChannelID(context, registrationId);
            isInitPush = true;
            ShareManager.setPushType(context.getApplicationContext(), Push_Type_JIGUANG);
        }
        Log.e("jiguang", "jiguang:" + registrationId);
    }

    private static void initHuaweiPush(final Context context) {
        Log.i("Huawei", "context:" + context);
        // getToken blocks, so it runs on a new thread; a non-empty token becomes the channel ID
        // and sets isInitPush, and any exception is logged and dropped.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = HUAWEI_APP_ID;
                    SKLogger.i(SKPushUtil.class, "HUAWEI APPID " + appId);
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    Log.i("Huawei", "get token:" + token + " length=" + token.length());
                    if (!TextUtils.isEmpty(token)) {
                        ShareManager.setChannelID(context.getApplicationContext(), token);
                        isInitPush = true;
                    }
                } catch (Exception e) {
                    Log.e("Huawei", "get token failed, " + e);
                }
            }
        }.start();
    }


    /**
     * 判断当前是否运行在应用的主进程
     */
    private static boolean shouldInitMi(Context applicationCtx) {
        // Looks for the running process whose pid is this one and whose name equals the package
        // name; it returns false in any other process, such as a separate service process of the
        // same app.
        ActivityManager am = ((ActivityManager) applicationCtx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = applicationCtx.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    //记录推送的消息
    public static void RecordNotifyMessage(Context context, JSONObject customJson) {
        // Missing or JSON-null keys keep these defaults: type 0, content null, msgid -1. For
        // {"type":2,"content":"hi"} the broadcast carries type 2, msgid -1 and content "hi". A
        // non-numeric type, or a null customJson, lands in the catch, so no broadcast is sent.
        int type = 0;
        String content = null;
        int msgid = -1;
        try {
            if (!customJson.isNull("type")) {
                type = customJson.getInt("type");
            }
            if (!customJson.isNull("content")) {
                content = customJson.getString("content");
            }
            if (!customJson.isNull("msgid")) {
                msgid = customJson.getInt("msgid");
            }
            RecordPushMessage(context, type, msgid, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the payload the same way as RecordNotifyMessage but hands it to startPushIntent,
     * whose broadcast carries no record flag.
     */
    public static void onNotifyMessageOpened(Context context, JSONObject customJson) {
        int type = 0;
        String content = null;
        int msgid = -1;
        try {
            if (!customJson.isNull("type")) {
                type = customJson.getInt("type");
            }
            if (!customJson.isNull("content")) {
                content = customJson.getString("content");
            }
            if (!customJson.isNull("msgid")) {
                msgid = customJson.getInt("msgid");
            }
            startPushIntent(context, type, msgid, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPushIntent(Context context, int type, int msgid, String content) {
        // Uses the same action as RecordPushMessage, so receivers tell the two apart only by the
        // record boolean in the bundle; setPackage limits delivery to this app's own receivers.
        Intent intent = new Intent("filter.chenk.push.message.opened");
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("msgid", msgid);
        intent.putExtra("chenk.push.type", type); //这是第一个键
        intent.putExtra("chenk.push.bundle", bundle); //第二个键
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Adds record=true to the bundle so that receivers can tell a recorded message from an opened
     * one.
     */
    public static void RecordPushMessage(Context context, int type, int msgid, String content) {
        Intent intent = new Intent("filter.chenk.push.message.opened");
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("msgid", msgid);
        bundle.putBoolean("record", true);
        intent.putExtra("chenk.push.type", type); //这是第一个键
        intent.putExtra("chenk.push.bundle", bundle); //第二个键
        context.getApplicationContext().sendBroadcast(intent);
    }

    private static void initVivoPush(final Context context) {
        try {
            //初始化推送
            PushClient.getInstance(context).initialize();

            //打开普通推送开关
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 means success: the flag, the regId as channel ID and the vivo push
                    // type are then stored, while any other state is only logged.
                    if (state == 0) {
                        SKLogger.i(SKPushUtil.class, "initVivoPush success");
                        SKPushUtil.isInitPush = true;
                        String regId = PushClient.getInstance(context).getRegId();
                        SKLogger.i(SKPushUtil.class, "Init Vivo Push channelId " + regId);
                        ShareManager.setChannelID(context, PushClient.getInstance(context).getRegId());
                        ShareManager.setPushType(context.getApplicationContext(), Push_Type_VIVO);
                    } else {
                        SKLogger.i(SKPushUtil.class, "initVivoPush fail");
                    }
                }
            });
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        // The vivo push type is stored here whatever the outcome, including when initialize throws
        // VivoPushException.
        ShareManager.setPushType(context.getApplicationContext(), Push_Type_VIVO);
    }

    private static void initOpush(Context context) {
        // When the device lacks OPPO push support, the else branch clears isInitPush and sets
        // OPUSH_INIT_FINISH at once, and no callback follows.
        boolean bSupport = HeytapPushManager.isSupportPush(context);
        SKLogger.i(SKPushUtil.class, "initOPush bSupport " + bSupport);
        if (bSupport) {
            Notification.Builder builder;
            // On O and newer, a default-importance channel with lights, a blue light colour and
            // badges is created and the builder is tied to it; older releases use the builder
            // without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = "com.sk.cfw.selsaria";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationChannel.setDescription("推送通道");
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification
                        .Builder(context.getApplicationContext(), channelId)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else {
                builder = new Notification
                        .Builder(context.getApplicationContext())
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                builder.build();
            } else {
                builder.getNotification();
            }
            // register answers through onRegister; only onRegister and onError act, and the other
            // callbacks are empty.
            HeytapPushManager.init(context, true);
            HeytapPushManager.register(context, OPUSH_APP_KEY, OPUSH_APP_SECRECT, new ICallBackResultService() {
                @Override
                public void onRegister(int i, final String s) {
                    SKLogger.i(SKPushUtil.class, "onRegister i " + i + " s " + s);
                    // The result code and registration ID travel in a Message to a Handler bound
                    // to the Looper of the thread running onRegister, which sets isInitPush on
                    // code 0 and sets OPUSH_INIT_FINISH whatever the code.
                    Message msg = new Message();
                    msg.what = 5;
                    Bundle bundle = new Bundle();
                    bundle.putInt("OPPO_REGISTER_RES", i);
                    bundle.putString("OPPO_REGISTER_ID", s);
                    msg.setData(bundle);
                    Handler mHanlder = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            int register_res = msg.getData().getInt("OPPO_REGISTER_RES");
                            if (register_res == 0) {
                                SKPushUtil.isInitPush = true;
                            }
                            SKPushUtil.OPUSH_INIT_FINISH = true;
                        }
                    };
                    mHanlder.sendMessage(msg);
                }

                @Override
                public void onUnRegister(int i) {

                }

                @Override
                public void onSetPushTime(int i, String s) {

                }

                @Override
                public void onGetPushStatus(int i, int i1) {
                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {

                }

                @Override
                public void onError(int i, String s) {
                    SKLogger.i(SKPushUtil.class, "onError i " + i + " s " + s);
                }
            });
        } else {
            SKPushUtil.isInitPush = false;
            SKPushUtil.OPUSH_INIT_FINISH = true;
        }
    }

    /**
     * Package com.sk.cfw.liaochengyiyuan gets its own Huawei and vivo credentials and
     * com.sk.cfw.jiadifu its own Huawei ones; any other name leaves the current values, and since
     * nothing resets them, an earlier override stays in place.
     */
    private static void InitParams(String sAppName) {
        if (sAppName.equals("com.sk.cfw.liaochengyiyuan")) {
            HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID_2";
            HUAWEI_APP_SECRET = "YOUR_HUAWEI_APP_SECRET_2";

            VIVO_PUSH_APP_KEY = "YOUR_VIVO_PUSH_APP_KEY_2";
            VIVO_PUSH_APP_SECRET = "YOUR_VIVO_PUSH_APP_SECRET_2";
        } else if (sAppName.equals("com.sk.cfw.jiadifu")) {
            HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID_3";
            HUAWEI_APP_SECRET = "YOUR_HUAWEI_APP_SECRET_3";
        }
    }

    /**
     * Reads one of this app's manifest meta-data entries by key and returns it as text, so an
     * integer entry 42 comes back as "42". A missing key, an absent meta-data bundle or any lookup
     * exception yields an empty string, though the log shows "null" for a missing key.
     */
    public static String GetMetaDataValue(Context ctx, String name) {
        SKLogger.i(SKPushUtil.class, "GetMetaDataValue name=" + name);
        Object value = null;
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            //获取对应app中的metaData信息，用包名初始化获取
            applicationInfo = packageManager.getApplicationInfo(ctx
                            .getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(name);
                    String valueText = String.valueOf(value);
                    SKLogger.i(SKPushUtil.class, "GetMetaDataValue value=" + valueText);
                }
            }
        } catch (Exception e) {
            String errorText = e.toString();
            SKLogger.e(SKPushUtil.class, "GetMetaDataValue error=" + errorText);
            return "";
        }
        return value == null ? "" : value.toString();
    }

    /**
     * Only vivo devices turn push off, and the result is ignored; on every other ROM this method
     * only logs.
     */
    public static void ClosePush(Context context) {
        SKLogger.i(SKPushUtil.class, "onClosePush");
        if (Rom.isVivo()) {
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {

                }
            });
        }
    }
}
