/*
 * Bundles a gift with an int giftNum, an OrderInfoBean.RangeBean range and two booleans,
 * isReceiving and acceptNewUser, each read and written through plain accessors.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;

public class VoiceMatchOrderInfoBean {
    private int giftNum;
    /**
     * range and gift are references that stay null until set, so readers must check them before
     * use.
     */
    private OrderInfoBean.RangeBean range;
    /**
     * Both flags start false until their setters run.
     */
    private boolean isReceiving;
    private boolean acceptNewUser;
    private ConfigBean.GiftBean gift;

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public OrderInfoBean.RangeBean getRange() {
        return range;
    }

    public void setRange(OrderInfoBean.RangeBean range) {
        this.range = range;
    }

    /**
     * The getter keeps the whole field name as getIsReceiving instead of the isReceiving form, so
     * tools that follow JavaBean naming see a property called isReceiving.
     */
    public boolean getIsReceiving() {
        return isReceiving;
    }

    public void setIsReceiving(boolean isReceiving) {
        this.isReceiving = isReceiving;
    }

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public void setAcceptNewUser(boolean acceptNewUser) {
        this.acceptNewUser = acceptNewUser;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }
}
