/*
 * Holds the state of a singing game in a room: a state code with its start and end times, the
 * players, the current singer, round counters, the song, mic and submit status, and like data.
 * Every field is set and read through a plain accessor with no checks, so the values stay
 * consistent with each other only as far as callers set them that way.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;

import java.util.List;

/**
 * submitState: 0 未提交, 1 提交中, 2 已提交
 */
public class VoiceRoomGameSingDetailBean {
    private int state;
    private long stateStartTime;
    private long stateEndTime;
    /**
     * seats is a plain int, not a list of seats, and it starts at 0 until set.
     */
    private int seats;
    private List<DetailBean.PlayerBean> players;
    /**
     * singer is a boxed Long, so it can be null; unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long singer;
    private boolean singSuccess;
    /**
     * Nothing here keeps round within totalRound; both start at 0, and any int is accepted.
     */
    private int round;
    private int totalRound;
    private DetailBean.SongBean song;
    private boolean isMicOn;
    /**
     * Held as a raw int, so any value is accepted, including ones outside those listed for the
     * class.
     */
    private int submitState;
    private LikeInfoBean likeInfo;
    /**
     * likeGiftPrice is a double and reads 0.0 until set.
     */
    private double likeGiftPrice;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStateStartTime() {
        return stateStartTime;
    }

    public void setStateStartTime(long stateStartTime) {
        this.stateStartTime = stateStartTime;
    }

    public long getStateEndTime() {
        return stateEndTime;
    }

    public void setStateEndTime(long stateEndTime) {
        this.stateEndTime = stateEndTime;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public List<DetailBean.PlayerBean> getPlayers() {
        return players;
    }

    public void setPlayers(List<DetailBean.PlayerBean> players) {
        this.players = players;
    }

    public Long getSinger() {
        return singer;
    }

    public void setSinger(Long singer) {
        this.singer = singer;
    }

    public boolean getSingSuccess() {
        return singSuccess;
    }

    public void setSingSuccess(boolean singSuccess) {
        this.singSuccess = singSuccess;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getTotalRound() {
        return totalRound;
    }

    public void setTotalRound(int totalRound) {
        this.totalRound = totalRound;
    }

    public DetailBean.SongBean getSong() {
        return song;
    }

    public void setSong(DetailBean.SongBean song) {
        this.song = song;
    }

    public boolean getIsMicOn() {
        return isMicOn;
    }

    public void setIsMicOn(boolean isMicOn) {
        this.isMicOn = isMicOn;
    }

    public int getSubmitState() {
        return submitState;
    }

    public void setSubmitState(int submitState) {
        this.submitState = submitState;
    }

    public LikeInfoBean getLikeInfo() {
        return likeInfo;
    }

    public void setLikeInfo(LikeInfoBean likeInfo) {
        this.likeInfo = likeInfo;
    }

    public double getLikeGiftPrice() {
        return likeGiftPrice;
    }

    public void setLikeGiftPrice(double likeGiftPrice) {
        this.likeGiftPrice = likeGiftPrice;
    }
}
