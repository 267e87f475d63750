/*
 * Holds a long goodsId and a double price, read and written through plain accessors; both start at
 * 0 until set.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomEggHammerGoodsInfoBean {
    private long goodsId;
    private double price;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
