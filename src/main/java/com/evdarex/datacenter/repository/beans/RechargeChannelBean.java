/*
 * Holds a channel's int id and int type code; the class does not check type against the values
 * listed below.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * type: 1 支付宝, 2 微信支付
 */
public class RechargeChannelBean {
    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
