package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Data is a whole list of TUser, not a single user.
 */
public class VoiceRoomRankUpdatedEvent extends BaseDataEvent<List<TUser>> {
    public VoiceRoomRankUpdatedEvent(List<TUser> data) {
        super(data);
    }
}
