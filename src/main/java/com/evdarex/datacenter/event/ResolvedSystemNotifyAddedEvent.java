package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

/**
 * Carries a SystemNotifyBean from the repository beans package.
 */
public class ResolvedSystemNotifyAddedEvent extends BaseDataEvent<SystemNotifyBean> {
    public ResolvedSystemNotifyAddedEvent(SystemNotifyBean data) {
        super(data);
    }
}
