/*
 * Response bean for Api.receiveRedPacket, with a gift id, an int count and a long income. It has
 * the same num and income pair as PacketInfoBean.MyBean but is not Parcelable.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class ReceiveRedPacketBean {
    private long giftId;
    private int num;
    private long income;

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

    public void setIncome(long income) {
        this.income = income;
    }

    public long getIncome() {
        return income;
    }
}
