/*
 * Holds a picked place (region, address, latitude, longitude and city) and moves it through
 * Android's Parcel. writeToParcel and the private constructor must keep the same order: two
 * strings, two doubles, one string.
 */
package com.evdarex.sliao.ui.find.activeAndParty.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiBean implements Parcelable {
    private String region;
    private String address;
    /**
     * Coordinates default to 0.0 until set, so an unset point reads as 0, 0.
     */
    private double latitude;
    private double longitude;
    private String city;

    public PoiBean() {

    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Order must match writeToParcel. Swapping the two readDouble calls would quietly exchange
     * latitude and longitude, with no error.
     */
    private PoiBean(Parcel in) {
        region = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the bean.
     */
    public static final Creator<PoiBean> CREATOR = new Creator<PoiBean>() {
        @Override
        public PoiBean createFromParcel(Parcel in) {
            return new PoiBean(in);
        }

        @Override
        public PoiBean[] newArray(int size) {
            return new PoiBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(region);
        dest.writeString(address);
        // Latitude goes before longitude; the constructor reads them in that same order.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
    }
}
