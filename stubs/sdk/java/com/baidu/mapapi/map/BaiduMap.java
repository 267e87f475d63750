// Stand-in for Baidu map's BaiduMap: keeps the map state (markers, status, location layer) without drawing tiles.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<MarkerOptions> mOverlays = new ArrayList<>();
    private MapStatus mMapStatus;
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;
    private float mMaxZoomLevel = 21f;
    private float mMinZoomLevel = 4f;

    BaiduMap() {
    }

    public void setCompassEnable(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (mMyLocationEnabled) {
            mLocationData = data;
        }
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoomLevel = max;
        mMinZoomLevel = min;
    }

    public void addOverlay(MarkerOptions options) {
        mOverlays.add(options);
    }

    /**
     * Sets the status at once, with the zoom clamped to the limits, whereas Baidu's map animates
     * the change and draws it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.mStatus;
        float zoom = Math.max(mMinZoomLevel, Math.min(mMaxZoomLevel, status.zoom));
        mMapStatus = new MapStatus.Builder().target(status.target).zoom(zoom).build();
    }
}
