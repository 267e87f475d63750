package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

/**
 * Carries one ToneBean, the same payload type as the add and remove events.
 */
public class ToneUpdatedEvent extends BaseDataEvent<ToneBean> {
    public ToneUpdatedEvent(ToneBean data) {
        super(data);
    }
}
