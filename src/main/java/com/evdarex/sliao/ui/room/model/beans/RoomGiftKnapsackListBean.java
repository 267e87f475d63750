/*
 * Plain mutable holder filled through setters, with Java defaults of 0 or null for anything not
 * set. Nothing ties the fields together. Which of price, type, pondLevel or num matters depends on
 * whether the caller built a shop gift or a bag gift, and the class neither checks nor records
 * which.
 */
package com.evdarex.sliao.ui.room.model.beans;

/**
 * One gift in the gift dialog: a shop gift (with price, type and pond level) or a bag gift (with
 * the owned count).
 */
public class RoomGiftKnapsackListBean {
    private long id;
    private String name;
    private String icon;
    private String effect;
    private double price;
    private int type;
    private int pondLevel;
    /**
     * Owned count as a long; left at 0 unless the caller sets it.
     */
    private long num;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPondLevel() {
        return pondLevel;
    }

    public void setPondLevel(int pondLevel) {
        this.pondLevel = pondLevel;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
