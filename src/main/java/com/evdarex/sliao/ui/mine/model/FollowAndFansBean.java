package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A fan or followed user with whether the self user follows them.
 */
public class FollowAndFansBean {
    private TUser user;
    private boolean isFcous;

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
}
