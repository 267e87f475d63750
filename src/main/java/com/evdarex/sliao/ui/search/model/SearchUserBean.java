package com.evdarex.sliao.ui.search.model;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Pairs a user with follow state and room id; a null roomId means no room.
 */
public class SearchUserBean {
    private TUser user;
    private boolean isFcous;
    private Long roomId;

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public boolean isFcous() {
        return isFcous;
    }

    public void setFcous(boolean isFcous) {
        this.isFcous = isFcous;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
