/*
 * Holds one bag gift for exchange and can travel in a Bundle or Intent as a Parcelable.
 * writeToParcel writes the seven fields in a fixed order and the private Parcel constructor reads
 * them back in the same order. Any field added or removed must change in both places at the same
 * position.
 */
package com.evdarex.sliao.ui.room.games.eggs.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bag gift that can be exchanged: the owned count, its price, and how many are chosen.
 */
public class KnapsackGiftExchangeBean implements Parcelable {
    private long id;
    private String name;
    private String icon;
    private long num;
    private double price;
    private boolean isExchange;
    private int exchangeNum;

    /**
     * Needed because the Parcel constructor is private; callers build an empty bean and fill it
     * through the setters.
     */
    public KnapsackGiftExchangeBean() {

    }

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

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isExchange() {
        return isExchange;
    }

    public void setExchange(boolean exchange) {
        isExchange = exchange;
    }

    public int getExchangeNum() {
        return exchangeNum;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    /**
     * Reads must mirror writeToParcel exactly: a Parcel holds no field names, so swapping name and
     * icon in one method would silently swap the two strings.
     */
    private KnapsackGiftExchangeBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        num = in.readLong();
        price = in.readDouble();
        // The boolean travels as a byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        isExchange = in.readByte() != 0;
        exchangeNum = in.readInt();
    }

    /**
     * Android uses the static CREATOR to rebuild single instances and arrays of them from a
     * Parcel.
     */
    public static final Creator<KnapsackGiftExchangeBean> CREATOR = new Creator<KnapsackGiftExchangeBean>() {
        @Override
        public KnapsackGiftExchangeBean createFromParcel(Parcel in) {
            return new KnapsackGiftExchangeBean(in);
        }

        @Override
        public KnapsackGiftExchangeBean[] newArray(int size) {
            return new KnapsackGiftExchangeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeLong(num);
        dest.writeDouble(price);
        dest.writeByte((byte) (isExchange ? 1 : 0));
        dest.writeInt(exchangeNum);
    }
}
