/*
 * Response bean for Api.redPacketDetail. It holds the gift id, two separate counts giftNum and
 * num, a send time kept as a String, a reward and a description.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class RedPacketDetailBean {
    private long giftId;
    /**
     * giftNum and num are independent fields, and nothing here keeps them in step.
     */
    private int giftNum;
    private int num;
    /**
     * Kept as a String with no parsing here, the same type as the time argument of
     * Api.modifyRedPacket.
     */
    private String sendTime;
    private int reward;
    private String desc;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
