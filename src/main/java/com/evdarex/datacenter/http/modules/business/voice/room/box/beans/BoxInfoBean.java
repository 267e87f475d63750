/*
 * Describes one box: a long id, a user and a winner (both TUser entities), a gift id with an int
 * giftNum, and int state and openUsers values. Setters store and getters return values as given,
 * with no checks. AllBean, MyCreatedBean, MyOpenedBean and OpenableBean all reuse this one type,
 * so a field change here alters all four replies.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class BoxInfoBean {
    private long id;
    private TUser user;
    private long giftId;
    private int giftNum;
    private int state;
    private int openUsers;
    private TUser winner;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOpenUsers() {
        return openUsers;
    }

    public void setOpenUsers(int openUsers) {
        this.openUsers = openUsers;
    }

    public TUser getWinner() {
        return winner;
    }

    public void setWinner(TUser winner) {
        this.winner = winner;
    }
}
