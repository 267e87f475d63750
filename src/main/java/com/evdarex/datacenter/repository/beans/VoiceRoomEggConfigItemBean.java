/*
 * Pairs a ConfigBean.GiftBean with a double price and makes items comparable by that price alone.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * 排序时按价格从低到高
 */
public class VoiceRoomEggConfigItemBean implements Comparable<VoiceRoomEggConfigItemBean> {
    private ConfigBean.GiftBean gift;
    private double price;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int compareTo(VoiceRoomEggConfigItemBean o) {
        // Double.compare gives a total order: prices 5.0, 1.0 and 2.5 sort to 1.0, 2.5, 5.0, and a
        // NaN price sorts after all others.
        return Double.compare(price, o.price);
    }
}
