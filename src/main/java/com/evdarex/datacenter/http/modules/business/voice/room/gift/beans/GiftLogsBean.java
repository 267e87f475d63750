/*
 * Holds an array of nested LogBean records, each with an id, sender and receiver TUser records, a
 * giftId, an int num, and long reward, income and time values. Accessors store and return values
 * directly with no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLogsBean {
    /**
     * logs is public, so code can read or replace the array directly as well as through getLogs
     * and setLogs; both paths reach the same field.
     */
    public LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public static class LogBean {
        private long id;
        private TUser senderInfo;
        private TUser receiverInfo;
        private long giftId;
        /**
         * num is an int while reward and income are long; the class does not relate them, so no
         * value is derived from num here.
         */
        private int num;
        private long reward;
        private long income;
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

        public long getGiftId() {
            return giftId;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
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
