package com.evdarex.datacenter;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class IImSDK {
    protected final List<IMSDKListener> mListeners = new ArrayList<>();

    /**
     * Null and duplicate listeners are ignored, so each listener is kept at most once.
     */
    public void addListener(IMSDKListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Null is ignored, and removing a listener that is not present does nothing.
     */
    public void removeListener(IMSDKListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    public interface IMSDKListener {
        void onNewMessage(V2TIMMessage msg);
        void onPreNewMessage(V2TIMMessage msg);
    }
}
