/*
 * Runs continuous location updates through the Baidu location SDK and hands every result, good or
 * bad, to GlobalData with a success or failure code. initLocationToolBaidu must be called with a
 * context first. It registers a receiver for SDK status broadcasts, then configures and starts a
 * LocationClient. Finally it puts the client in foreground mode with a notification from
 * buildNotification. The listener sorts each result by location type; requestLocation asks for a
 * fresh fix, and removeClient unregisters the receiver and stops the client.
 */
package com.sk.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;

import java.util.List;

public class LocationToolBaidu {

    // 通知渠道name
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";

    private LocationClient     mLocationClient            = null;
    private MyLocationListenner myListener;
    /**
     * getInstance creates this lazily, without locking.
     */
    private static LocationToolBaidu instance;

    /**
     * Status codes passed to GlobalData together with each position.
     */
    public static int REQUEST_POSITION_SUCC = 0;
    public static int REQUEST_POSITION_FAIL = 1;
    private NotificationManager notificationManager = null;
    /**
     * Set by initLocationToolBaidu. While it is null, getErrorLocation uses a fixed text and
     * removeClient skips unregistering.
     */
    private Context appCtx;

    private BaiduSDKReceiver mReceiver;

    public LocationToolBaidu() {

    }

    /**
     * Each call registers a new receiver and builds and starts a new client, replacing the
     * references stored in the fields.
     */
    public void initLocationToolBaidu(Context appctx){
        appCtx = appctx;
        /***
         * 初始化定位sdk，建议在Application中创建
         */

        SKLogger.e(this, "initLocationToolBaidu() start.  context:" + appctx);

        // The actions are plain strings. BaiduSDKReceiver turns two of them into readable log
        // messages and logs the rest with their action name.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        iFilter.addAction("permission check ok");
        iFilter.addAction("error_code");
        mReceiver = new BaiduSDKReceiver();
        // Android 14 refuses a registration that does not declare whether it is exported (the
        // flags exist from 13); the SDK's broadcasts come from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appCtx.registerReceiver(mReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appCtx.registerReceiver(mReceiver, iFilter);
        }
        
      //声明LocationClient类
        mLocationClient = new LocationClient(appCtx); 

        //注册监听函数
        myListener = new MyLocationListenner();
        // Registered before start(), so the first fix already reaches the listener.
        mLocationClient.registerLocationListener(myListener); 

        //配置定位参数
        LocationClientOption option =new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        // With 1000 ms the client reports about once a second until removeClient stops it.
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        
        mLocationClient.setLocOption(option);

        //开启定位
        mLocationClient.start();
        
        SKLogger.e(this, "initLocationToolBaidu() end.");

        // Foreground mode is entered after start(); 1001 is the id given to the foreground
        // notification.
        mLocationClient.enableLocInForeground(1001, buildNotification());
    }

    @SuppressLint("NewApi")
    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The manager is looked up once and then cached in the field.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) appCtx.getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
            }

            String channelId = appCtx.getApplicationContext().getPackageName();
            // 通知渠道的id
            
            if(false == isCreateChannel){
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // 构建通知渠道
                NotificationChannel notificationChannel = new NotificationChannel(channelId, 
                        NOTIFICATION_CHANNEL_NAME, importance);
                notificationChannel.enableLights(true);//设置提示灯
                notificationChannel.setLightColor(Color.BLUE);//设置提示灯颜色
                notificationChannel.setShowBadge(true);//显示logo
                // 提交通知渠道
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            
            builder = new Notification.Builder(appCtx.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(appCtx.getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.logo);
        
        // Builders before Jelly Bean have no build(), so the older getNotification() is used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        
        return notification;
    }
    
    /**
     * Set after the notification channel has been created; only buildNotification reads it.
     */
    boolean isCreateChannel = false;

    /**
     * Only logs the SDK status broadcasts registered in initLocationToolBaidu. A key-check failure
     * and a network error get their own messages; every other action is logged with the default
     * text that carries its name.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String info = "BaiduSDKReceiver onReceive s:" + s;
            SKLogger.d(this, "SDKReceiver action: " + s);
            if (s.equals("permission check error")) {
                info = "baidu key error! please check the key in AndroidManifest.xml";
            } else if (s.equals("network error")) {
                info = "Network Error";
            }

            SKLogger.e(this, info);

        }
    }
    
    /**
     * 实现定位监听
     */
    private class MyLocationListenner extends BDAbstractLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location) {
            BDLocation currentPosition;
           
            // This returns early, so no summary is logged for a null result.
            if(null == location){
                SKLogger.e(this, "location is null");
                currentPosition = getErrorLocation();
                GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_FAIL);
                return;
            }else{
                SKLogger.i(this, "longti= " + location.getLongitude() + "; lanti = " + location.getLatitude()
                + "; address= " + location.getAddrStr());
                    
            }

            //Receive Location 

            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());//获取定位时间    
            sb.append("\nerror code : ");
            sb.append(location.getLocType());//获取类型类型     
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());//获取纬度信息 
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());//获取经度信息
            sb.append("\nradius : ");
            sb.append(location.getRadius());//获取定位精准度
            // Only these first three types count as success; offline results are treated as valid
            // too.
            if (location.getLocType() == BDLocation.TypeGpsLocation){

                    // GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());//获取当前速度，单位：公里每小时
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());//获取卫星数 
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());//获取海拔高度信息，单位米
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());//获取方向信息，单位度
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());//获取地址信息 
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                    currentPosition = location;
                    GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_SUCC);

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
    
                    // 网络定位结果
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());//获取地址信息 
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());//获取运营商信息 
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                    currentPosition = location;
                    GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_SUCC);

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                    currentPosition = location;
                    GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_SUCC);

            } else if (location.getLocType() == BDLocation.TypeServerError) {
                String reason = "定位失败，请检查是否禁用获取位置信息权限，尝试重新请求定位";
                sb.append("\ndescribe : ");
                sb.append(reason);
                // The reason is written into the location itself, so code that reads the position
                // from GlobalData can show why it failed.
                location.setLocationDescribe(reason);
                currentPosition = location;
                GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_FAIL);
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                String reason = "定位失败，请检查网络是否通畅";
                sb.append("\ndescribe : ");
                sb.append(reason);
                location.setLocationDescribe(reason);
                currentPosition = location;
                GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_FAIL);
                
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                String reason = "定位失败，请在 设置->应用权限管理 中检查获取位置的权限设置是否正常";
                sb.append("\ndescribe : ");
                sb.append(reason);
                location.setLocationDescribe(reason);
                currentPosition = location;
                GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_FAIL);
            } else {
                // Any other type lands here with its raw code in the reason, e.g. type 999 gives a
                // reason ending in Errorcode:999. No describe line is added here, but the reason
                // still shows through locationdescribe below.
                String reason = "定位失败，Errorcode:" + location.getLocType();
                location.setLocationDescribe(reason);
                currentPosition = location;
                GlobalData.getInstance().setCurrentPositon(currentPosition, REQUEST_POSITION_FAIL);
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());//位置语义化信息
            // POIs are listed only when the SDK returned a list; nothing is added when it is null.
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            SKLogger.i(this, "longti=" + sb.toString());
        }

    }

    /**
     * 发起连续定位请求; false when no client runs (initLocationToolBaidu starts one)
     */
    public boolean requestLocation(){
        // The client is null before initLocationToolBaidu has run and after removeClient.
        if(mLocationClient != null){
            mLocationClient.requestLocation();
        }
        return mLocationClient != null;
    }

    /**
     * Used for a null result. The address carries the localised cannot-get text, or a fixed
     * message when no context has been set; all other fields keep the BDLocation defaults.
     */
    private BDLocation getErrorLocation(){
        BDLocation error = new BDLocation();
        error.setAddrStr(appCtx != null ? appCtx.getString(R.string.gps_address_cannot_get) : "BaiduSDK not inited");
        return error;
    }


    /**
     * 停止连续定位请求
     */
    public void removeClient(){
        // Each field is cleared after it is released, so a repeated call does nothing. Any
        // exception is only printed.
        try {
            if(appCtx != null && mReceiver != null){
                appCtx.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            if(mLocationClient != null){
                mLocationClient.stop();
                mLocationClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Creates the shared instance on the first call; it does not locate anything until
     * initLocationToolBaidu runs on it.
     */
    public static LocationToolBaidu getInstance(){
        if(instance == null){
            instance = new LocationToolBaidu();
        }
        return instance;
    }
    
}
