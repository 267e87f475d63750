package com.evdarex.datacenter.notify.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable seat dress entry. writeToParcel and the Parcel constructor must use the same order:
 * int type, long itemId, long endTime. Changing the order or adding a field on one side only
 * shifts every later read.
 */
public class SeatDressBaseInfo implements Parcelable {

    //type：装扮类型
    private int type;
    //itemId：装扮道具id
    private long itemId;
    //endTime：结束时间
    private long endTime;

    public SeatDressBaseInfo() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    private SeatDressBaseInfo(Parcel in) {
        type = in.readInt();
        itemId = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor.
        dest.writeInt(type);
        dest.writeLong(itemId);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SeatDressBaseInfo> CREATOR = new Creator<SeatDressBaseInfo>() {
        @Override
        public SeatDressBaseInfo createFromParcel(Parcel in) {
            return new SeatDressBaseInfo(in);
        }

        @Override
        public SeatDressBaseInfo[] newArray(int size) {
            return new SeatDressBaseInfo[size];
        }
    };
}
