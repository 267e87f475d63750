package com.evdarex.uikit.util;

import android.view.View;

import java.util.WeakHashMap;

public interface ThrottleClickListener extends View.OnClickListener {

    /**
     * One map is shared by every implementation and keyed by view. Weak keys let views that are
     * gone be garbage collected.
     */
    WeakHashMap<View, Long> LAST_CLICK_TIME_MAP = new WeakHashMap<>();

    default int getThrottleTime() {
        return 1000;
    }

    @Override
    default void onClick(View v) {
        Long lastClickTime = LAST_CLICK_TIME_MAP.get(v);
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so with the default 1000 ms, a click exactly 1000 ms after the
        // last one is dropped. The first click always passes.
        if ((currentTime - lastClickTime) > getThrottleTime()) {
            LAST_CLICK_TIME_MAP.remove(v);
            LAST_CLICK_TIME_MAP.put(v, currentTime);
            onThrottleClick(v);
        }
    }

    void onThrottleClick(View v);
}
