// Stand-in for the Baidu map SDK's com.baidu.mapapi.CoordType (no registry serves the SDK): the
// coordinate system the map side works in. Only BD09LL (Baidu's longitude/latitude) is used.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
