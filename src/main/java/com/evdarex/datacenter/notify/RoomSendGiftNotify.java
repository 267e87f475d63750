/*
 * Payload of a BaseNotify for a gift from a sender TUser to a receiver TUser. It holds two
 * GiftBaseInfo references (gift and srcGift), an int amount, a double price, an int lottery value
 * and an int type, each as a plain unchecked getter/setter pair.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class RoomSendGiftNotify extends BaseNotify<RoomSendGiftNotify.RoomSendGiftData> {
    public static class RoomSendGiftData {
        private TUser sender;
        private TUser receiver;
        private GiftBaseInfo gift;
        /**
         * This second GiftBaseInfo is kept beside gift. The two may point to the same object or to
         * different ones, and each is null until set.
         */
        private GiftBaseInfo srcGift;
        private int amount;
        /**
         * price is held as a double, so exact totals need care with rounding; for example, 0.1 +
         * 0.2 evaluates to 0.30000000000000004.
         */
        private double price;
        private int lottery;
        private int type;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return this.sender;
        }

        public void setReceiver(TUser receiver) {
            this.receiver = receiver;
        }

        public TUser getReceiver() {
            return this.receiver;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return this.gift;
        }

        public void setSrcGift(GiftBaseInfo srcGift) {
            this.srcGift = srcGift;
        }

        public GiftBaseInfo getSrcGift() {
            return this.srcGift;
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

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
