package com.evdarex.datacenter.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomMatchOrderReceivedNotify extends BaseNotify<RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData> {
    /**
     * Parcelable payload. The only constructor is private, so outside its enclosing class an
     * instance can only be made through CREATOR.
     */
    public static class RoomMatchOrderReceivedData implements Parcelable {
        private long orderId;
        private TUser user;
        private long endTime;

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getOrderId() {
            return this.orderId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them (orderId, user,
         * endTime). Any mismatch shifts every later read.
         */
        private RoomMatchOrderReceivedData(Parcel in) {
            orderId = in.readLong();
            // TUser must be Parcelable. A user written as null comes back as null.
            user = in.readParcelable(TUser.class.getClassLoader());
            endTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(orderId);
            dest.writeParcelable(user, flags);
            dest.writeLong(endTime);
        }

        @Override
        public int describeContents() {
            // The payload holds no file descriptors, so no content flags are reported.
            return 0;
        }

        public static final Creator<RoomMatchOrderReceivedData> CREATOR = new Creator<RoomMatchOrderReceivedData>() {
            @Override
            public RoomMatchOrderReceivedData createFromParcel(Parcel in) {
                return new RoomMatchOrderReceivedData(in);
            }

            @Override
            public RoomMatchOrderReceivedData[] newArray(int size) {
                return new RoomMatchOrderReceivedData[size];
            }
        };
    }
}
