package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public final class GiftShopItemBean implements Parcelable {
    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public GiftShopItemBean() {
    }

    private GiftShopItemBean(Parcel in) {
        // The read order must match writeToParcel: gift first, then price. Changing the order on
        // one side only makes both fields read the wrong bytes.
        gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
        price = in.readDouble();
    }

    public static final Parcelable.Creator<GiftShopItemBean> CREATOR = new Parcelable.Creator<GiftShopItemBean>() {
        @Override
        public GiftShopItemBean createFromParcel(Parcel in) {
            return new GiftShopItemBean(in);
        }

        @Override
        public GiftShopItemBean[] newArray(int size) {
            return new GiftShopItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        // This returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gift, flags);
        dest.writeDouble(price);
    }

    private ConfigBean.GiftBean gift;
    private double price;
}
