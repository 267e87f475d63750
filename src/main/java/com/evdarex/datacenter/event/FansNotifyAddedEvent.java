package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TNotify;

/**
 * Carries the raw TNotify. ResolvedFansNotifyAddedEvent carries the resolved bean instead.
 */
public class FansNotifyAddedEvent extends BaseDataEvent<TNotify> {
    public FansNotifyAddedEvent(TNotify data) {
        super(data);
    }
}
