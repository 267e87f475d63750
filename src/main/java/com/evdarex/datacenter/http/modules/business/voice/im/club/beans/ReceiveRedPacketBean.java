package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class ReceiveRedPacketBean {
    private long giftId;
    private int num;
    private int income;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getIncome() {
        return income;
    }
}
