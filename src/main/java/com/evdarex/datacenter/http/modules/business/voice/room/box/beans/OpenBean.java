/*
 * Carries a gift id as a long and a gift count as an int, matching the types of the giftId and
 * giftNum fields in BoxInfoBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class OpenBean {
    private long giftId;
    private int giftNum;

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
}
