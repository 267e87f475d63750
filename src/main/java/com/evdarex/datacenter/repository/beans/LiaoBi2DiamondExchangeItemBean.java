/*
 * Holds one exchange option as a long id and an int price, with plain getters and setters and no
 * checks.
 */
package com.evdarex.datacenter.repository.beans;

public class LiaoBi2DiamondExchangeItemBean {
    private long id;
    private int price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
