/*
 * Pairs a gift id with a free flag; getIsFree returns the flag, which is false until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class LikeInfoBean {
    private long giftId;
    private boolean isFree;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }
}
