/*
 * Holds a double price, two int fields lottery and lottery2, and an array of nested ReceiverBean
 * entries, each with userId, giftId and its own double price. No method links the outer price to
 * the receiver prices, so any sum is left to callers.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftBagBean {
    /**
     * price is a double, so decimal amounts such as 0.1 are held only approximately, and sums of
     * several receiver prices can drift by small fractions.
     */
    private double price;
    private int lottery;
    private int lottery2;
    private ReceiverBean[] receivers;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getLottery() {
        return lottery;
    }

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    public int getLottery2() {
        return lottery2;
    }

    public void setLottery2(int lottery2) {
        this.lottery2 = lottery2;
    }

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    public void setReceivers(ReceiverBean[] receivers) {
        this.receivers = receivers;
    }

    public static class ReceiverBean {
        private long userId;
        private long giftId;
        private double price;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
