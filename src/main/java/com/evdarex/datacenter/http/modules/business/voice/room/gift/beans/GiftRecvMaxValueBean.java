/*
 * Holds a single record with a TUser sender, a long giftId, an int num and a long time, set and
 * read through plain accessors.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftRecvMaxValueBean {
    /**
     * sender stays null until set; the primitive fields read 0.
     */
    private TUser sender;
    private long giftId;
    private int num;
    private long time;

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
