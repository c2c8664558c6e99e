// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (no registry serves
// the SDK): the settings LocationClient works with.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network positioning together. */
        Hight_Accuracy
    }

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    /** Whether the GPS provider is consulted. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The coordinate system of the results: "wgs84", "gcj02" (default) or "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval between results in ms; below 1000 a single result is given per request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether results carry an address (getAddrStr). */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
