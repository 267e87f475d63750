/*
 * Gift event built on BaseNotify rather than BaseDataEvent. Its payload type is the nested bean
 * below, which has nothing beyond field accessors and applies no checks, so any combination of
 * values can be set.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class VoiceRoomGiftSentAllMicEvent extends BaseNotify<VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData> {
    /**
     * Created empty; every field keeps its Java default until its setter is called.
     */
    public static class VoiceRoomGiftSentAllMicData {
        private TUser sender;
        private GiftBaseInfo gift;
        private int amount;
        /**
         * A double, so prices are subject to floating-point rounding.
         */
        private double price;
        private int lottery;
        /**
         * Boxed Long, unlike the primitive fields, so it stays null when never set.
         */
        private Long messageId;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return this.sender;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return this.gift;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return this.amount;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPrice() {
            return this.price;
        }

        public void setLottery(int lottery) {
            this.lottery = lottery;
        }

        public int getLottery() {
            return this.lottery;
        }

        public void setMessageId(Long messageId) {
            this.messageId = messageId;
        }

        public Long getMessageId() {
            return this.messageId;
        }
    }
}
