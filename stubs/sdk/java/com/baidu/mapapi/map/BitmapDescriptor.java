// Stand-in for Baidu map's BitmapDescriptor: a marker image given by resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
