/*
 * Holds a ConfigBean.GiftBean with a long num and a double price; nothing ties price to num, so
 * any total must be worked out by the caller.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceGiftSaleItemBean {
    private ConfigBean.GiftBean gift;
    /**
     * num starts at 0, and the setter accepts any long, negatives included.
     */
    private long num;
    private double price;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
