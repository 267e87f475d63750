package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

/**
 * Carries only the VipInfo part of SelfInfo, not the whole SelfInfo.
 */
public final class SelfVipChangedEvent extends BaseDataEvent<SelfInfo.VipInfo> {
    public SelfVipChangedEvent(SelfInfo.VipInfo data) {
        super(data);
    }
}
