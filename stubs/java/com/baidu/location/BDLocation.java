// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no registry serves the SDK):
// one location result. LocationClient fills it from Android's own location service; getLocType
// tells a fix (TypeGpsLocation, TypeNetWorkLocation) from a failure, with the SDK's code values.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    /** A fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No position could be had (no provider has a fix). */
    public static final int TypeCriteriaException = 62;
    /** The network failed while locating (not produced by the stand-in). */
    public static final int TypeNetWorkException = 63;
    /** A fix from the offline (cached) data (not produced by the stand-in). */
    public static final int TypeOffLineLocation = 66;
    /** A fix from the network provider (cell or Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;
    /** Locating failed on the server side; here, the app has no location permission. */
    public static final int TypeServerError = 167;

    int locType;
    String time;
    double latitude;
    double longitude;
    float radius;
    float speed;
    int satelliteNumber = -1;
    double altitude;
    float direction;
    int operators;
    String addrStr;
    String locationDescribe;
    List<Poi> poiList;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    /** The fix time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    /** Satellites used by a GPS fix, -1 when not known. */
    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    /** Altitude in metres. */
    public double getAltitude() {
        return altitude;
    }

    /** Direction of travel in degrees. */
    public float getDirection() {
        return direction;
    }

    /** The mobile operator; 0 (unknown) here. */
    public int getOperators() {
        return operators;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    /** Points of interest near the fix; null here, the stand-in has no POI source. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
