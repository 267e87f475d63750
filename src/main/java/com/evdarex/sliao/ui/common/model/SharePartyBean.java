/*
 * Carries a party to share (user id, party id, name and cover) through Android's Parcel.
 * writeToParcel and the private Parcel constructor must keep the same field order, and CREATOR is
 * what the platform calls to rebuild the object.
 */
package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SharePartyBean implements Parcelable {
    private long userId;
    private long partyId;
    private String partyName;
    private String partyCover;

    public SharePartyBean() {

    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyCover() {
        return partyCover;
    }

    public void setPartyCover(String partyCover) {
        this.partyCover = partyCover;
    }

    /**
     * Reads in the exact order writeToParcel writes: two longs, then two strings. A field added to
     * one side without the other shifts every later read.
     */
    private SharePartyBean(Parcel in) {
        userId = in.readLong();
        partyId = in.readLong();
        partyName = in.readString();
        partyCover = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it unparcels the bean; without it,
     * unparcelling fails.
     */
    public static final Creator<SharePartyBean> CREATOR = new Creator<SharePartyBean>() {
        @Override
        public SharePartyBean createFromParcel(Parcel in) {
            return new SharePartyBean(in);
        }

        @Override
        public SharePartyBean[] newArray(int size) {
            return new SharePartyBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; the strings may be null, and readString gives
        // null back.
        dest.writeLong(userId);
        dest.writeLong(partyId);
        dest.writeString(partyName);
        dest.writeString(partyCover);
    }
}
