/*
 * Collects generated subscriber indices in a static list and builds event buses configured with
 * all of the indices collected so far.
 */
package com.evdarex.datacenter.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the data layer's buses. Each bus gets the subscriber indices added before it is built.
 */
public class EventBusUtil {
    /**
     * Copy-on-write, so addIndex may run while newInstance iterates; a bus built earlier keeps
     * only the indices present then.
     */
    private static final List<SubscriberInfoIndex> sIndices = new CopyOnWriteArrayList<>();

    public static void addIndex(SubscriberInfoIndex subscriberInfoIndex) {
        sIndices.add(subscriberInfoIndex);
    }

    public static EventBus newInstance() {
        // Logging, no-subscriber events and subscriber-exception events are all turned off, so
        // posts nobody handles pass silently.
        EventBusBuilder builder = EventBus.builder().logNoSubscriberMessages(false).sendSubscriberExceptionEvent(false).sendNoSubscriberEvent(false);
        for (SubscriberInfoIndex index : sIndices) {
            builder.addIndex(index);
        }
        return builder.build();
    }
}
