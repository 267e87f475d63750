/*
 * Holds an int giftNum, a long giftId, a nested RangeBean with int low and high bounds, and two
 * boolean flags, isReceiving and acceptNewUser.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class OrderInfoBean {
    private int giftNum;
    private long giftId;
    /**
     * range stays null until set, and RangeBean stores low and high exactly as given without
     * ordering them, so low can exceed high.
     */
    private RangeBean range;
    private boolean isReceiving;
    private boolean acceptNewUser;

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public RangeBean getRange() {
        return range;
    }

    public void setRange(RangeBean range) {
        this.range = range;
    }

    /**
     * getIsReceiving keeps the is prefix inside the getter name, while acceptNewUser uses
     * getAcceptNewUser; both are plain booleans reading false until set.
     */
    public boolean getIsReceiving() {
        return isReceiving;
    }

    public void setIsReceiving(boolean isReceiving) {
        this.isReceiving = isReceiving;
    }

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public void setAcceptNewUser(boolean acceptNewUser) {
        this.acceptNewUser = acceptNewUser;
    }

    public static class RangeBean {
        private int low;
        private int high;

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public int getHigh() {
            return high;
        }

        public void setHigh(int high) {
            this.high = high;
        }
    }
}
