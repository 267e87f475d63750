/*
 * Pairs a seat number with the seated user as a Parcelable value. Its natural order follows
 * seatNo, so sorting a list puts the lowest seat first.
 */
package com.evdarex.sliao.ui.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A seated user offered as a gift target. Ordered by seat number, so the host (seat 0) comes
 * first.
 */
public class SendGiftSeatBean implements Parcelable, Comparable<SendGiftSeatBean> {
    private int seatNo;
    private TUser user;

    public SendGiftSeatBean() {
    }

    /**
     * The read order must match writeToParcel: seat number first, then the user.
     */
    protected SendGiftSeatBean(Parcel in) {
        seatNo = in.readInt();
        // TUser's class loader is passed so the nested Parcelable can be rebuilt.
        user = in.readParcelable(TUser.class.getClassLoader());
    }

    public static final Creator<SendGiftSeatBean> CREATOR = new Creator<SendGiftSeatBean>() {
        @Override
        public SendGiftSeatBean createFromParcel(Parcel in) {
            return new SendGiftSeatBean(in);
        }

        @Override
        public SendGiftSeatBean[] newArray(int size) {
            return new SendGiftSeatBean[size];
        }
    };

    public int getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    @Override
    public int compareTo(@NonNull SendGiftSeatBean o) {
        // Integer.compare avoids the overflow a subtraction could hit with extreme seat numbers.
        return Integer.compare(seatNo, o.seatNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seatNo);
        // flags are passed on so the user is written under the same rules as this bean.
        dest.writeParcelable(user, flags);
    }
}
