// Stand-in for Baidu search's GeoCoder: a reverse lookup answers with the nearest place of the places file within the radius.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        double best = option.mRadius;
        // Searches the local places file instead of Baidu's online service, and fills in only the
        // address.
        for (PoiInfo info : PlaceData.load()) {
            double distance = PlaceData.distance(option.mLocation, info.location);
            if (distance <= best) {
                best = distance;
                result.mAddress = info.address;
            }
        }
        if (result.mAddress == null) {
            result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
