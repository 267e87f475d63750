/*
 * Describes one shop entry for a dress: a goodsId, a double price, a long time and the
 * ConfigBean.DressBean it refers to, all read and written without checks.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceDressShopItemBean {
    private long goodsId;
    /**
     * price is a double, so sums of prices can pick up binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double price;
    private long time;
    private ConfigBean.DressBean dress;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }
}
