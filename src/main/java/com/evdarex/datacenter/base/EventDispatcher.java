package com.evdarex.datacenter.base;

import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Gives each subclass instance its own bus, built on first use.
 */
public class EventDispatcher {
    private volatile EventBus mEventBus;

    public EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (this) {
                if (mEventBus == null) {
                    mEventBus = EventBusUtil.newInstance();
                }
            }
        }
        return mEventBus;
    }
}
