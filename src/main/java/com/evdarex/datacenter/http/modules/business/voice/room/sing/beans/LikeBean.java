/*
 * Holds an int lottery value and an array of ReceiverBean entries, each with a gift id and a
 * price. Both are stored exactly as given, with no checks, and the array is kept by reference.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class LikeBean {
    private int lottery;
    private ReceiverBean[] receivers;

    public int getLottery() {
        return lottery;
    }

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    public void setReceivers(ReceiverBean[] receivers) {
        this.receivers = receivers;
    }

    /**
     * One element of receivers; price is a double, so some decimal amounts are not held exactly.
     */
    public static class ReceiverBean {
        private long giftId;
        private double price;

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
