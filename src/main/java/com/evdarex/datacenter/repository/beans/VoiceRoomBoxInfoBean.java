/*
 * Describes one box: its long id, a user TUser, a gift with its price and giftNum, an int state,
 * an int openUsers count and a winner TUser, each read and written through plain accessors.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomBoxInfoBean {
    private long id;
    private TUser user;
    private ConfigBean.GiftBean gift;
    /**
     * price and giftNum are stored separately; nothing here multiplies them or checks one against
     * the other.
     */
    private double price;
    private int giftNum;
    /**
     * state is a raw int with no named constants here, and it starts at 0 until set.
     */
    private int state;
    /**
     * openUsers starts at 0, and the setter accepts any int.
     */
    private int openUsers;
    /**
     * winner stays null until set, so readers must check it before use.
     */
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

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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
