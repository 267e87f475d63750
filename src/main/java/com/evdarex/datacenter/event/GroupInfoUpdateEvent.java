package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TIMGroup;

/**
 * Same payload type as GroupInfoAddEvent; subscribers tell them apart by class.
 */
public class GroupInfoUpdateEvent extends BaseDataEvent<TIMGroup> {
    public GroupInfoUpdateEvent(TIMGroup data) {
        super(data);
    }
}
