package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

/**
 * Mutable state of a video call room. Until set, the primitives stay 0 or false and the objects
 * stay null.
 */
public class MoLiaoCallVideoRoomDetailBean {

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public long getCallId() {
        return callId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public void setVideo(AgreeBean.VideoBean video) {
        this.video = video;
    }

    public AgreeBean.VideoBean getVideo() {
        return video;
    }

    /**
     * The value is boxed and may be null. Unboxing a null into a long throws NullPointerException.
     */
    public void setCountStartTime(Long countStartTime) {
        this.countStartTime = countStartTime;
    }

    public Long getCountStartTime() {
        return countStartTime;
    }

    public void setIsQuietOn(boolean isQuietOn) {
        this.isQuietOn = isQuietOn;
    }

    public boolean getIsQuietOn() {
        return isQuietOn;
    }

    public void setIsFirstRemoteVideoDecoded(boolean isFirstRemoteVideoDecoded) {
        this.isFirstRemoteVideoDecoded = isFirstRemoteVideoDecoded;
    }

    public boolean getIsFirstRemoteVideoDecoded() {
        return isFirstRemoteVideoDecoded;
    }

    private long callId;
    private int role;
    private TUser user;
    private int from;
    private AgreeBean.VideoBean video;
    private Long countStartTime;
    private boolean isQuietOn;
    private boolean isFirstRemoteVideoDecoded;
}
