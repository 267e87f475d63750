/*
 * Holds one item, an id and a num, that giftSale serialises to JSON; the field names become the
 * JSON keys.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class GiftSaleParamBean {
    private long id;
    private int num;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
