/*
 * Friend record holding only the friend's user id, with a getter and setter.
 */
package com.evdarex.datacenter.db.entity;

/**
 * 好友
 */
public class TFriend {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
