// Stand-in for the Baidu location SDK's com.baidu.location.BDAbstractLocationListener (no registry
// serves the SDK): what LocationClient hands each location result to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
