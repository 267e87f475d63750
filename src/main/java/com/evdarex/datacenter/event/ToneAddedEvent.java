package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

/**
 * Carries a single ToneBean. ToneSettedEvent carries a whole list.
 */
public class ToneAddedEvent extends BaseDataEvent<ToneBean> {
    public ToneAddedEvent(ToneBean data) {
        super(data);
    }
}
