/*
 * Holds an item's long id, name and price; price is a double, so decimal amounts are stored in
 * binary floating point and may not be exact.
 */
package com.evdarex.datacenter.repository.beans;

public class RechargeShopItemBean {
    private long id;
    private String name;
    private double price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
