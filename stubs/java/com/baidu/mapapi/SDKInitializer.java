// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (no registry serves the SDK).
// There is no map engine and no key check behind it: initialize keeps the application context and
// setCoordType the coordinate system the app chose, nothing more.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
