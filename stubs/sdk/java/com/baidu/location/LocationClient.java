// Stand-in for Baidu location's LocationClient: start() posts one fix read from the stub.location.latitude / .longitude / .cityCode system properties (default Beijing, 131).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        // Posts a single fix and never repeats, whereas the Baidu client keeps locating at the
        // option's scan span.
        mHandler.post(() -> {
            if (!mStarted) {
                return;
            }
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("stub.location.latitude", "39.915")),
                    Double.parseDouble(System.getProperty("stub.location.longitude", "116.404")),
                    30f,
                    mOption.mIsNeedAddress ? System.getProperty("stub.location.cityCode", "131") : null);
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
