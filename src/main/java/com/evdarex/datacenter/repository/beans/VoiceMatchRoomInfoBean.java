/*
 * Holds a TUser, an AgoraBaseInfo, two flags, isMicOff and isServer, and a long countStartTime; it
 * adds no behaviour beyond its accessors.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.AgoraBaseInfo;

public class VoiceMatchRoomInfoBean {
    private TUser user;
    private AgoraBaseInfo agora;
    /**
     * Both flags default to false, the same value an unset flag reads as.
     */
    private boolean isMicOff;
    private boolean isServer;
    /**
     * countStartTime is 0 until set, so a zero value cannot be told apart from one that was never
     * set.
     */
    private long countStartTime;

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public AgoraBaseInfo getAgora() {
        return agora;
    }

    public void setAgora(AgoraBaseInfo agora) {
        this.agora = agora;
    }

    public boolean getIsMicOff() {
        return isMicOff;
    }

    public void setIsMicOff(boolean isMicOff) {
        this.isMicOff = isMicOff;
    }

    public boolean getIsServer() {
        return isServer;
    }

    public void setIsServer(boolean isServer) {
        this.isServer = isServer;
    }

    public long getCountStartTime() {
        return countStartTime;
    }

    public void setCountStartTime(long countStartTime) {
        this.countStartTime = countStartTime;
    }
}
