package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

/**
 * Mutable state of a voice call room. Until set, the primitives stay 0 or false and the objects
 * stay null.
 */
public class MoLiaoCallVoiceRoomDetailBean {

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

    public void setVoice(AgreeBean.VoiceBean voice) {
        this.voice = voice;
    }

    public AgreeBean.VoiceBean getVoice() {
        return voice;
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

    public void setIsSpeakerOn(boolean isSpeakerOn) {
        this.isSpeakerOn = isSpeakerOn;
    }

    public boolean getIsSpeakerOn() {
        return isSpeakerOn;
    }

    public void setIsOtherJoined(boolean isOtherJoined) {
        this.isOtherJoined = isOtherJoined;
    }

    public boolean getIsOtherJoined() {
        return isOtherJoined;
    }

    private long callId;
    private int role;
    private TUser user;
    private int from;
    private AgreeBean.VoiceBean voice;
    private Long countStartTime;
    private boolean isQuietOn;
    private boolean isSpeakerOn;
    private boolean isOtherJoined;
}
