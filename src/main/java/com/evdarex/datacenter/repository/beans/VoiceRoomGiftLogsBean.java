/*
 * Holds a list of gift log entries; each nested LogBean records an id, a sender and a receiver
 * TUser, a ConfigBean.GiftBean with an int num, two long amounts, reward and income, and a long
 * time.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomGiftLogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogBean> logs) {
        this.logs = logs;
    }

    public static class LogBean {
        private long id;
        /**
         * senderInfo and receiverInfo are separate references that may point to the same TUser;
         * each stays null until set.
         */
        private TUser senderInfo;
        private TUser receiverInfo;
        private ConfigBean.GiftBean gift;
        private int num;
        /**
         * reward and income are stored as given; nothing here derives either one from num or from
         * the other.
         */
        private long reward;
        private long income;
        /**
         * time starts at 0, and entries keep whatever order the list was filled in.
         */
        private long time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public TUser getSenderInfo() {
            return senderInfo;
        }

        public void setSenderInfo(TUser senderInfo) {
            this.senderInfo = senderInfo;
        }

        public TUser getReceiverInfo() {
            return receiverInfo;
        }

        public void setReceiverInfo(TUser receiverInfo) {
            this.receiverInfo = receiverInfo;
        }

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

        public long getReward() {
            return reward;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public long getIncome() {
            return income;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
