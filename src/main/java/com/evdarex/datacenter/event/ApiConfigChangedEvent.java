package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

/**
 * Uses the base common ConfigBean, not the voice hall or voice room ConfigBean.
 */
public final class ApiConfigChangedEvent extends BaseDataEvent<ConfigBean> {
    public ApiConfigChangedEvent(ConfigBean data) {
        super(data);
    }
}
