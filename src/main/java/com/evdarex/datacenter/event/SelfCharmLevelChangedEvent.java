package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

/**
 * Carries only the CharmLevelInfo part of SelfInfo, not the whole SelfInfo.
 */
public final class SelfCharmLevelChangedEvent extends BaseDataEvent<SelfInfo.CharmLevelInfo> {
    public SelfCharmLevelChangedEvent(SelfInfo.CharmLevelInfo data) {
        super(data);
    }
}
