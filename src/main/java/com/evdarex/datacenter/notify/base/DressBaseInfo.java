package com.evdarex.datacenter.notify.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a dress type and its item ids. The write order in writeToParcel and the
 * read order in the Parcel constructor must stay identical.
 */
public class DressBaseInfo implements Parcelable {

    //装扮类型
    private int type;
    //装扮道具id
    private long[] itemIds;

    public DressBaseInfo() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setItemIds(long[] itemIds) {
        this.itemIds = itemIds;
    }

    public long[] getItemIds() {
        return itemIds;
    }

    /**
     * Reads in the order writeToParcel writes: type, count, then the array. A count of 0 gives an
     * empty array, never null.
     */
    private DressBaseInfo(Parcel in) {
        type = in.readInt();
        int itemIdsLen = in.readInt();
        itemIds = new long[itemIdsLen];
        if(itemIdsLen > 0){
            in.readLongArray(itemIds);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // The count goes first so the reader can size the array before readLongArray fills it.
        int itemIdsLen = itemIds == null ? 0 : itemIds.length;
        dest.writeInt(itemIdsLen);
        if(itemIdsLen > 0){
            dest.writeLongArray(itemIds);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DressBaseInfo> CREATOR = new Creator<DressBaseInfo>() {
        @Override
        public DressBaseInfo createFromParcel(Parcel in) {
            return new DressBaseInfo(in);
        }

        @Override
        public DressBaseInfo[] newArray(int size) {
            return new DressBaseInfo[size];
        }
    };
}
