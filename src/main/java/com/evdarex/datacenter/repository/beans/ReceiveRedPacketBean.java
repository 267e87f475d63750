/*
 * Holds a ConfigBean gift, an int count and an income kept as a long, with no logic; nothing here
 * relates income to the count.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class ReceiveRedPacketBean {
    private ConfigBean.GiftBean gift;
    private int num;
    private long income;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }
}
