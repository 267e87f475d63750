package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TIMGroup;

/**
 * Sent with a TIMGroup. GroupInfoUpdateEvent carries the same type for changes.
 */
public class GroupInfoAddEvent extends BaseDataEvent<TIMGroup> {
    public GroupInfoAddEvent(TIMGroup data) {
        super(data);
    }
}
