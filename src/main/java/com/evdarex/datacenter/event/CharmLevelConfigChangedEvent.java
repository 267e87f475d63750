package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean;

/**
 * Carries the charm level ConfigsBean, which is the whole set of level configs.
 */
public final class CharmLevelConfigChangedEvent extends BaseDataEvent<ConfigsBean> {
    public CharmLevelConfigChangedEvent(ConfigsBean data) {
        super(data);
    }
}
