package com.evdarex.sliao;

import android.util.Log;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.util.MMKVUtil;

/**
 * Activates the device with the server once, after both the OAID and the IMEI have been tried.
 * A null OAID or an empty IMEI means it could not be read.
 */
public class VoiceActivator {
    private static final String TAG = VoiceActivator.class.getSimpleName();
    private static final String KEY_ACTIVATED = "app_is_activated";

    private static VoiceActivator sInstance;

    private boolean mIsOAIDSet = false;
    private String mIMEI;
    private boolean mActivating = false;

    public static VoiceActivator getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceActivator();
        }
        return sInstance;
    }

    private VoiceActivator() {
    }

    public void setOAID(String oaid) {
        mIsOAIDSet = true;
        checkActivate();
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String imei) {
        mIMEI = imei;
        checkActivate();
    }

    private void checkActivate() {
        if (!mIsOAIDSet || mIMEI == null || mActivating || MMKVUtil.getMMKV().decodeBool(KEY_ACTIVATED)) {
            return;
        }
        mActivating = true;
        CommonRepository.getInstance().activate()
                .doFinally(() -> mActivating = false)
                .subscribe(optional -> MMKVUtil.getMMKV().encode(KEY_ACTIVATED, true),
                        e -> Log.w(TAG, "activate exception", e));
    }
}
