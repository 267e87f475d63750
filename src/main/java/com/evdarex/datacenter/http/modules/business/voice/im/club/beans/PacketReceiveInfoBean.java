/*
 * Response bean for Api.packetReceiveInfo. It holds the sender, a description, a count, a gift
 * record with id, count and remaining count, and an array of receivers, each a TUser with a time
 * and a count. Unlike PacketInfoBean, it has no expiry flag or per-user record, and nothing in it
 * is Parcelable. Its GiftBean has the same fields as PacketInfoBean.GiftBean but is a separate
 * class.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class PacketReceiveInfoBean {
    private TUser sender;
    private String desc;
    private int num;
    private GiftBean gift;
    /**
     * Null until set; entries keep the order of the array as given, and nothing here sorts them by
     * time.
     */
    private ReceiverBean[] receivers;

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setReceivers(ReceiverBean[] receivers) {
        this.receivers = receivers;
    }

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    public static class GiftBean {
        private long id;
        private int num;
        private int remain;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }
    }

    public static class ReceiverBean {
        private TUser user;
        /**
         * Stored as a long; this class fixes no unit for it.
         */
        private long time;
        /**
         * A per-receiver count, kept separate from the packet's overall num.
         */
        private int num;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }
}
