package com.evdarex.sliao.ui.party.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeTypeBean implements Parcelable {
    private int flag;
    private List<HomeRoomBean> rooms;

    protected HomeTypeBean(Parcel in) {
        flag = in.readInt();
        // Mirrors writeTypedList with HomeRoomBean.CREATOR; a null rooms list is written as null
        // and comes back as null, not as an empty list.
        rooms = in.createTypedArrayList(HomeRoomBean.CREATOR);
    }

    public static final Creator<HomeTypeBean> CREATOR = new Creator<HomeTypeBean>() {
        @Override
        public HomeTypeBean createFromParcel(Parcel in) {
            return new HomeTypeBean(in);
        }

        @Override
        public HomeTypeBean[] newArray(int size) {
            return new HomeTypeBean[size];
        }
    };

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<HomeRoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<HomeRoomBean> rooms) {
        this.rooms = rooms;
    }

    public HomeTypeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flag must be written before rooms, matching the constructor's read order.
        dest.writeInt(flag);
        dest.writeTypedList(rooms);
    }
}
