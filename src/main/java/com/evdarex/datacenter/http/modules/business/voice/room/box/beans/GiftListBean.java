/*
 * Holds an array of gifts, each pairing a long id with an int num, stored and returned as given.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class GiftListBean {
    private GiftBean[] gifts;

    public GiftBean[] getGifts() {
        return gifts;
    }

    public void setGifts(GiftBean[] gifts) {
        this.gifts = gifts;
    }

    /**
     * Nested, so outside code names it GiftListBean.GiftBean.
     */
    public static class GiftBean {
        private long id;
        private int num;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
