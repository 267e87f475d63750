package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

/**
 * Carries only the IMInfo part of SelfInfo, not the whole SelfInfo.
 */
public final class SelfIMInfoChangedEvent extends BaseDataEvent<SelfInfo.IMInfo> {
    public SelfIMInfoChangedEvent(SelfInfo.IMInfo data) {
        super(data);
    }
}
