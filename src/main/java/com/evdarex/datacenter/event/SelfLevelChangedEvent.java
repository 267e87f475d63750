package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

/**
 * Carries only the LevelInfo part of SelfInfo, not the whole SelfInfo.
 */
public final class SelfLevelChangedEvent extends BaseDataEvent<SelfInfo.LevelInfo> {
    public SelfLevelChangedEvent(SelfInfo.LevelInfo data) {
        super(data);
    }
}
