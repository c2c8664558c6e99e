/*
 * Sets up the MPush client. initmPush prepares Notifications, binds the account and stores a
 * ClientConfig with the RSA public key, the allocation server and the device ID. initPush then
 * starts the push connection on the same MPush.I instance. getDeviceId supplies the identity used
 * for the bound account, the device ID and the user ID.
 */
package com.sk.cfw.skpush.mpush;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mpush.client.ClientConfig;

/**
 * utility class for mpush API.
 */

public class mPushUtil {
    private String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";
    private String allocServer = "http://push.example:21999";
    /**
     * Passed as the tag argument of bindAccount, not only used for logging.
     */
    private String TAG = "pushsoft";


    public  void initmPush(Context context) {
        try {
            /**
             * 初始化
             */
            Notifications.I.init(context.getApplicationContext());
            // The device ID is read again for each use, here and for the config's device and user
            // IDs, and each read repeats the lookup in getDeviceId.
            MPush.I.bindAccount(getDeviceId(context),TAG);
            ClientConfig cc = ClientConfig.build()
                    .setPublicKey(publicKey)//设置RSA公钥，这里是RSA公钥，不是RSA私钥。
                    .setAllotServer(allocServer)//设置服务器地址，设置了这个就不需要再设置HOST和PORT
                    .setDeviceId(getDeviceId(context)) // 设置应用的deviceid
                    .setClientVersion("1.0")//设置客户端版本号
                    .setEnableHttpProxy(true)//启用HTTP代理
                    .setUserId(getDeviceId(context)); // 设置用户ID
            MPush.I.checkInit(context.getApplicationContext())
                    .setClientConfig(cc);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught here; it is logged and not rethrown, so callers get
            // no signal that setup stopped partway.
            android.util.Log.e("initmPush", e.toString());
        }
    }



    /**
     * Starts from ANDROID_ID and falls back only when it is exactly the empty string: first to
     * getImei, then to getDeviceId if the IMEI is null. A null ANDROID_ID is returned as is.
     */
    public String getDeviceId(Context context){
        String deviceid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.e("mPushUtil","deviceid1 is "+deviceid);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if("".equals(deviceid)){
            deviceid = tm.getImei();
            Log.e("mPushUtil","deviceid2 is "+deviceid);
            if(deviceid == null){
                deviceid =  tm.getDeviceId();
                Log.e("mPushUtil","deviceid3 is "+deviceid);
            }
        }
        return deviceid ;
    }


    /**
     * Uses the application context, so the client started here is not tied to the caller's
     * activity.
     */
    public  void initPush(Context context) {
        //开启MPUSH。在允许网络连接的生命周期内，移动设备对服务器保持长连接状态
        MPush.I.checkInit(context.getApplicationContext()).startPush();
    }

}
