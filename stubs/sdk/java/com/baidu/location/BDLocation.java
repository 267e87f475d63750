// Stand-in for Baidu location's BDLocation: one location fix.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mCityCode;

    BDLocation(double latitude, double longitude, float radius, String cityCode) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mCityCode = cityCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * Always 0 in this stub, whereas Baidu's BDLocation reports the heading of the fix.
     */
    public float getDirection() {
        return 0f;
    }

    public String getCityCode() {
        return mCityCode;
    }
}
