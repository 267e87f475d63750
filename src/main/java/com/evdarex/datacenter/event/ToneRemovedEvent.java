package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

/**
 * Carries the single ToneBean that the event's name says was removed.
 */
public class ToneRemovedEvent extends BaseDataEvent<ToneBean> {
    public ToneRemovedEvent(ToneBean data) {
        super(data);
    }
}
