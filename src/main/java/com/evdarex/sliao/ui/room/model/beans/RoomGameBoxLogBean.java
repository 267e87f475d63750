/*
 * Carries one box open record between Android components as a Parcelable. The setters fill it, and
 * writeToParcel and the private Parcel constructor move its five fields in the same order: two
 * longs, then three strings.
 */
package com.evdarex.sliao.ui.room.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The box whose open record is shown: its id, its owner and its gift.
 */
public class RoomGameBoxLogBean implements Parcelable {
    private long boxId;
    private long userId;
    private String nickName;
    private String portrait;
    private String giftName;

    public RoomGameBoxLogBean() {

    }

    public long getBoxId() {
        return boxId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * Must read in exactly the order writeToParcel writes: boxId, userId, nickName, portrait,
     * giftName. Swapping two reads of the same type would silently mix up values, and a type
     * mismatch would misread the rest of the parcel.
     */
    private RoomGameBoxLogBean(Parcel in) {
        boxId = in.readLong();
        userId = in.readLong();
        nickName = in.readString();
        portrait = in.readString();
        giftName = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable contract looks up to unmarshal; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<RoomGameBoxLogBean> CREATOR = new Creator<RoomGameBoxLogBean>() {
        @Override
        public RoomGameBoxLogBean createFromParcel(Parcel in) {
            return new RoomGameBoxLogBean(in);
        }

        @Override
        public RoomGameBoxLogBean[] newArray(int size) {
            return new RoomGameBoxLogBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(boxId);
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(portrait);
        dest.writeString(giftName);
    }
}
