package com.evdarex.datacenter;

import com.evdarex.datacenter.event.ModuleForceLogoutEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public abstract class BaseModule {
    private final List<SubscriberInfoIndex> mEventBusIndices = new ArrayList<>();
    private final Object mEventBusLock = new Object();
    private volatile EventBus mEventBus;

    public final void addIndex(SubscriberInfoIndex subscriberInfoIndex) {
        mEventBusIndices.add(subscriberInfoIndex);
    }

    /**
     * These default hooks succeed at once; subclasses override them.
     */
    public Single<Boolean> doCheckConfig() {
        return Single.just(Boolean.TRUE);
    }

    public Single<Boolean> doLogin() {
        return Single.just(Boolean.TRUE);
    }

    public Single<Boolean> doLogout() {
        return Single.just(Boolean.TRUE);
    }

    /**
     * Posts on this module's own bus, not the shared one, and builds that bus on first use.
     */
    public final void onForceLogout(int type) {
        getEventBus().post(new ModuleForceLogoutEvent(type));
    }

    /**
     * Builds this module's bus lazily, using double-checked locking on a volatile field. Indices
     * added after the first call are ignored, so every addIndex must come before the first post or
     * register.
     */
    public final EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (mEventBusLock) {
                if (mEventBus == null) {
                    EventBusBuilder builder = EventBus.builder().logNoSubscriberMessages(false).sendSubscriberExceptionEvent(false).sendNoSubscriberEvent(false);
                    for (SubscriberInfoIndex index : mEventBusIndices) {
                        builder.addIndex(index);
                    }
                    mEventBus = builder.build();
                }
            }
        }
        return mEventBus;
    }
}
