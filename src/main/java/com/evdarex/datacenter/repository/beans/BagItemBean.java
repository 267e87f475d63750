/*
 * Pairs a ConfigBean gift with a count held as a long, so counts beyond the int range fit; there
 * is no logic.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class BagItemBean {
    private ConfigBean.GiftBean gift;
    private long num;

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
}
