/*
 * getDeviceID and setDeviceID both go through getSharedPreferences, so a value stored by one is
 * what the other returns later.
 */
package com.sk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device id in the app-private preferences file "selsaria.pre".
 */
public class ShareUtil {
    public final static String SHARE_PREFERENCE_NAME = "selsaria.pre";
    private final static String DEVICE_ID="device_id";

    public static String getDeviceID(Context mContext) {
        SharedPreferences sp=getSharedPreferences(mContext);
        // Returns an empty string until an id has been stored.
        return sp.getString(DEVICE_ID,"");
    }
    public static void setDeviceID(Context mContext,String value) {
        SharedPreferences sp=getSharedPreferences(mContext);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(DEVICE_ID, value);
        // commit writes synchronously, so the value is saved before this method returns.
        editor.commit();
    }

    protected static SharedPreferences getSharedPreferences(Context mContext) {
        return mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
