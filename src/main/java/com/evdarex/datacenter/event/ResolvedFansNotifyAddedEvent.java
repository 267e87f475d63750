package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.FansNotifyBean;

/**
 * Carries a FansNotifyBean, unlike FansNotifyAddedEvent, which carries a raw TNotify.
 */
public class ResolvedFansNotifyAddedEvent extends BaseDataEvent<FansNotifyBean> {

    public ResolvedFansNotifyAddedEvent(FansNotifyBean data) {
        super(data);
    }
}
