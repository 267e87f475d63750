/*
 * Plain holder filled through setters; setDistance turns a null distance into 0.
 */
package com.evdarex.sliao.ui.find.model;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A found user with follow state, distance, room id (null when in no room) and voice intro.
 */
public class FindUserBean {
    private TUser user;
    /**
     * Name kept as spelled; getter and setter use the same spelling.
     */
    private boolean isFcous;
    private double distance;
    /**
     * Boxed so that null can stand for no room; callers must check for null before unboxing.
     */
    private Long roomId;
    private long duration;
    private String url;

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

    public double getDistance() {
        return distance;
    }

    /**
     * Takes a boxed Double so that null input is allowed. Null is stored as 0, so a missing
     * distance and a distance of 0 read the same afterwards.
     */
    public void setDistance(Double distance) {
        this.distance = distance == null ? 0 : distance;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
