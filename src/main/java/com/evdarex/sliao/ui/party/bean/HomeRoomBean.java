package com.evdarex.sliao.ui.party.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeRoomBean implements Parcelable {
    private long id;
    private String name;
    private String topic;
    private long column;
    private String cover;
    private long hot;
    private boolean isPk;

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering or adding a field
     * on one side only shifts every later value.
     */
    protected HomeRoomBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        topic = in.readString();
        column = in.readLong();
        cover = in.readString();
        hot = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isPk = in.readByte() != 0;
    }

    public static final Creator<HomeRoomBean> CREATOR = new Creator<HomeRoomBean>() {
        @Override
        public HomeRoomBean createFromParcel(Parcel in) {
            return new HomeRoomBean(in);
        }

        @Override
        public HomeRoomBean[] newArray(int size) {
            return new HomeRoomBean[size];
        }
    };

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

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getColumn() {
        return column;
    }

    public void setColumn(long column) {
        this.column = column;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public long getHot() {
        return hot;
    }

    public HomeRoomBean() {
    }

    public boolean isPk() {
        return isPk;
    }

    public void setPk(boolean pk) {
        isPk = pk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the Parcel constructor's read order.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(topic);
        dest.writeLong(column);
        dest.writeString(cover);
        dest.writeLong(hot);
        dest.writeByte((byte) (isPk ? 1 : 0));
    }
}
