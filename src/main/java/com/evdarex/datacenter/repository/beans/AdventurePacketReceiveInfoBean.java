/*
 * Plain holder for a received adventure packet: sender, description, count, a gift in the
 * PacketReceiveInfoBean.GiftBean shape and a list of receivers, each with a user, time, count and
 * an optional punish rank. It has no logic and, unlike AdventurePacketInfoBean, is not Parcelable.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class AdventurePacketReceiveInfoBean {
    private TUser sender;
    private String desc;
    private int num;
    private PacketReceiveInfoBean.GiftBean gift;
    private List<ReceiverBean> receivers;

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

    public PacketReceiveInfoBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(PacketReceiveInfoBean.GiftBean gift) {
        this.gift = gift;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<ReceiverBean> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<ReceiverBean> receivers) {
        this.receivers = receivers;
    }

    public static class ReceiverBean {
        private TUser user;
        private long time;
        private int num;
        /**
         * Boxed Integer so the rank can be null when unset, while the primitive fields above read
         * 0.
         */
        private Integer punishRank;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public Integer getPunishRank() {
            return punishRank;
        }

        public void setPunishRank(Integer punishRank) {
            this.punishRank = punishRank;
        }
    }
}
