// Stand-in for Baidu location's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean mIsNeedAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /**
     * Ignored here, whereas Baidu repeats fixes at this interval.
     */
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
