/*
 * Reports whether storage is mounted, whether a network is available and whether it is Wi-Fi, and
 * works out a device id. getDeviceId tries a chain of sources in order: the id cached by
 * ShareUtil, the wlan0 MAC from macAddress, the subscriber id, the telephony device id, and
 * finally a random UUID. The first usable value is stored through ShareUtil, so later calls return
 * that same id.
 */
package com.sk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class SystemInfoUtil {
    /**
     * sdcard是否已经mounted，返回true是已经mounted，false是没有。
     */
    public static boolean isSDCardMounted() {
        boolean result = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        }

        return result;
    }

    /**
     * 系统的网络服务是否可用。
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, a missing manager or no active network each give false instead of
        // throwing.
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            return false;
        }

        return ni.isAvailable();
    }

    public static String macAddress() throws SocketException {
        String macAddress = null;
        Enumeration<NetworkInterface> nInterfaces = NetworkInterface.getNetworkInterfaces();
        String interfaceName = String.valueOf(nInterfaces);
        SKLogger.d(SystemInfoUtil.class, " interfaceName = " + interfaceName);

        while (nInterfaces.hasMoreElements()) {
            NetworkInterface inteface = nInterfaces.nextElement();
            byte[] byteArray = inteface.getHardwareAddress();
            // Interfaces that report no hardware address are skipped.
            if (null == byteArray || byteArray.length == 0) {
                continue;
            }
            StringBuilder strBuilder = new StringBuilder();
            for (byte b : byteArray) {
                // Each byte becomes two uppercase hex digits followed by a colon. Bytes 0x0A and
                // 0xFF give "0A:FF:", and the trailing colon is then removed to leave "0A:FF".
                strBuilder.append(String.format("%02X:", b));
            }

            if (strBuilder.length() > 0) {
                strBuilder.deleteCharAt(strBuilder.length() - 1);
            }


            String mac = strBuilder.toString();
            // wlan0代表无线网网卡
            String name = inteface.getName();
            SKLogger.d(SystemInfoUtil.class, "uuid interfaceName="+name+", mac="+mac);
            // Only the interface named wlan0 sets the result, so the method returns null when no
            // such interface exists.
            if ((inteface.getName().equals("wlan0"))) {
                interfaceName = inteface.getName();
                SKLogger.d(SystemInfoUtil.class, "uuid interfaceName ="+interfaceName+", mac="+mac);
                macAddress = mac;
            }
        }
        return macAddress;
    }

    /**
     * 获取设备的DeviceId
     */
    public static String getDeviceId(Context mContext) {
        String DEVICE_ID = ShareUtil.getDeviceID(mContext);
        // A previously stored id ends the lookup at once, so the id stays stable across calls.
        if (!StringUtil.isEmpty(DEVICE_ID)){
            return DEVICE_ID;
        }else{
            try {
                String wifiMac = macAddress();
                // A null or empty MAC, or this exact value, is not accepted, and the telephony
                // sources are tried next.
                if(!StringUtil.isEmpty(wifiMac) && !wifiMac.equalsIgnoreCase("02:00:00:00:00:00")) {
                    ShareUtil.setDeviceID(mContext, wifiMac);
                    return wifiMac;
                }
            } catch (SocketException e) {
                String error = e.getMessage();
                // A failure while listing interfaces is logged and falls through to the telephony
                // sources.
                SKLogger.e(SystemInfoUtil.class, "uuid interfaceName wifiMac error="+error);
            }

            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Each telephony call has its own try block, so a SecurityException from one still
            // lets the next one run.
            try{
                DEVICE_ID = tm.getSubscriberId();
                if (!StringUtil.isEmpty((DEVICE_ID))){
                    ShareUtil.setDeviceID(mContext, DEVICE_ID);
                    return DEVICE_ID;
                }
            }catch (SecurityException mCatchException){
                SKLogger.e(SystemInfoUtil.class, "getSubscriberId has SecurityException");
            }
            try{
                DEVICE_ID = tm.getDeviceId();
                if (!StringUtil.isEmpty(DEVICE_ID)){
                    ShareUtil.setDeviceID(mContext, DEVICE_ID);
                    return DEVICE_ID;
                }
            }catch (SecurityException mCatchException){
                SKLogger.e(SystemInfoUtil.class, "getDeviceId has SecurityException");

            }
            // Hyphens become colons, so "123e4567-e89b-..." is stored as "123e4567:e89b:...".
            // Because it is saved, a random id is generated only once.
            String uuid = UUID.randomUUID().toString().replace("-", ":");
            ShareUtil.setDeviceID(mContext, uuid);
            return uuid;
        }
    }

    /**
     * 判断当前网络是否是wifi网络;
     */
    public static boolean isWifiNetWork(Context context){
        boolean is = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                // Gives true only when the active network is available and its type is TYPE_WIFI.
                if(networkinfo.getType() == ConnectivityManager.TYPE_WIFI){
                    is = true;
                }
            }
        }
        return is;
    }
}
