/*
 * Payload of a BaseNotify for a gift that has no receiver field. It holds the sender TUser, a
 * GiftBaseInfo, an int amount, a double price and an int lottery value, all as unchecked fields.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class RoomSendGiftAllMicNotify extends BaseNotify<RoomSendGiftAllMicNotify.RoomSendGiftAllMicData> {
    public static class RoomSendGiftAllMicData {
        private TUser sender;
        private GiftBaseInfo gift;
        /**
         * amount and price are separate fields, and nothing here derives one from the other.
         */
        private int amount;
        /**
         * price is a double, so adding prices can pick up binary rounding error; for example, 0.1
         * + 0.2 evaluates to 0.30000000000000004.
         */
        private double price;
        private int lottery;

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
    }
}
