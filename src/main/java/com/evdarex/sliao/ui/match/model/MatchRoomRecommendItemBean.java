package com.evdarex.sliao.ui.match.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Parcelable carrier for one recommended match room. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them: user, roomId, url, duration.
 */
public class MatchRoomRecommendItemBean implements Parcelable {
    private TUser user;
    private long roomId;
    private String url;
    private long duration;

    public MatchRoomRecommendItemBean(){

    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }


    /**
     * Reads in the same order writeToParcel writes. Reordering, adding or removing a field here
     * without the same change there shifts every later value.
     */
    private MatchRoomRecommendItemBean(Parcel in){
        user = in.readParcelable(TUser.class.getClassLoader());
        roomId = in.readLong();
        url = in.readString();
        duration = in.readLong();
    }

    public static final Creator<MatchRoomRecommendItemBean> CREATOR = new Creator<MatchRoomRecommendItemBean>() {
        @Override
        public MatchRoomRecommendItemBean createFromParcel(Parcel in) {
            return new MatchRoomRecommendItemBean(in);
        }

        @Override
        public MatchRoomRecommendItemBean[] newArray(int size) {
            return new MatchRoomRecommendItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format read back by the private Parcel constructor.
        dest.writeParcelable(user, flags);
        dest.writeLong(roomId);
        dest.writeString(url);
        dest.writeLong(duration);
    }

}
