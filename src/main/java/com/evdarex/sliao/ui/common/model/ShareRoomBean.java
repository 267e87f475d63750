/*
 * Carries a room to share (id, name and cover) through Android's Parcel. Writes and reads must
 * follow the same order: the long, then the two strings.
 */
package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareRoomBean implements Parcelable {
    private long roomId;
    private String roomName;
    private String cover;

    public ShareRoomBean() {

    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Mirrors writeToParcel: roomId, then roomName, then cover. Reordering either side corrupts
     * the values read.
     */
    private ShareRoomBean(Parcel in) {
        roomId = in.readLong();
        roomName = in.readString();
        cover = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the bean and arrays of it.
     */
    public static final Creator<ShareRoomBean> CREATOR = new Creator<ShareRoomBean>() {
        @Override
        public ShareRoomBean createFromParcel(Parcel in) {
            return new ShareRoomBean(in);
        }

        @Override
        public ShareRoomBean[] newArray(int size) {
            return new ShareRoomBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here fixes the read order in the private constructor.
        dest.writeLong(roomId);
        dest.writeString(roomName);
        dest.writeString(cover);
    }
}
