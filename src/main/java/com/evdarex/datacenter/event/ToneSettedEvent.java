package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

import java.util.List;

/**
 * Carries a whole list of tones, unlike the single-tone events.
 */
public class ToneSettedEvent extends BaseDataEvent<List<ToneBean>> {
    public ToneSettedEvent(List<ToneBean> data) {
        super(data);
    }
}
