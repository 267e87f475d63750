/*
 * Event whose payload is the level ConfigsBean, read through the inherited getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean;

public class LevelConfigChangedEvent extends BaseDataEvent<ConfigsBean> {
    public LevelConfigChangedEvent(ConfigsBean data) {
        super(data);
    }
}
