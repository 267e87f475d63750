package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;

/**
 * Carries the repository MoLiaoMatchDetailBean rather than a raw http bean.
 */
public class MoLiaoMatchDetailChangedEvent extends BaseDataEvent<MoLiaoMatchDetailBean> {
    public MoLiaoMatchDetailChangedEvent(MoLiaoMatchDetailBean data) {
        super(data);
    }
}
