/*
 * Plain holder for a received packet: sender, description, count, a gift with num and remain
 * counts, and receivers typed by the club module's ReceiverBean. Unlike PacketInfoBean it is not
 * Parcelable, and its GiftBean has the same three fields as PacketInfoBean.GiftBean but is a
 * separate, non-Parcelable class.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class PacketReceiveInfoBean {
    private TUser sender;
    private String desc;
    private int num;
    private GiftBean gift;
    /**
     * Written in full because the simple name PacketReceiveInfoBean here means this class, which
     * declares no ReceiverBean.
     */
    private List<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean> receivers;

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    /**
     * Returns the stored list itself, which stays null until set.
     */
    public List<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean> receivers) {
        this.receivers = receivers;
    }

    /**
     * AdventurePacketReceiveInfoBean also uses this class for its gift.
     */
    public static class GiftBean {
        private ConfigBean.GiftBean gift;
        private int num;
        private int remain;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }
    }
}
