/*
 * Returns the platform's last cached location, taken from the network provider when it is enabled
 * and from GPS otherwise. Returns null when neither provider is enabled or no fix is cached; it
 * never requests a new fix.
 */
package com.sk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationUtil {
    public static Location GetLocation(Context context) {
        Location location = null;
        //获取地理位置管理器  
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的地理位置提供器 
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        //按优先级获取地理位置提供器
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;//优先选择网络使用  
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;//GPS定位不能在室内使用，只能在室外使用  
        } else {
            return location;
        }
        //获取手机上最新的地理位置缓存  
        location = locationManager.getLastKnownLocation(locationProvider);
        return location;
    }
}
