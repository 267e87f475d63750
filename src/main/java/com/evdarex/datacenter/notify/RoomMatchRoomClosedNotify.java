package com.evdarex.datacenter.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomMatchRoomClosedNotify extends BaseNotify<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData> {
    /**
     * Parcelable payload. The public no-arg constructor lets callers fill it through setters, and
     * the private one serves CREATOR.
     */
    public static class RoomMatchRoomClosedData implements Parcelable {
        private TUser server;
        private TUser customer;
        private long duration;
        private long income;
        private long payout;

        public RoomMatchRoomClosedData() {
        }

        public void setServer(TUser server) {
            this.server = server;
        }

        public TUser getServer() {
            return this.server;
        }

        public void setCustomer(TUser customer) {
            this.customer = customer;
        }

        public TUser getCustomer() {
            return this.customer;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return this.duration;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return this.income;
        }

        public void setPayout(long payout) {
            this.payout = payout;
        }

        public long getPayout() {
            return this.payout;
        }

        /**
         * The read order must mirror writeToParcel: server, customer, duration, income, payout.
         * server and customer are both TUser, and the last three are all long. Swapping either
         * pair still compiles and runs, but silently exchanges the values.
         */
        private RoomMatchRoomClosedData(Parcel in) {
            server = in.readParcelable(TUser.class.getClassLoader());
            customer = in.readParcelable(TUser.class.getClassLoader());
            duration = in.readLong();
            income = in.readLong();
            payout = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes must stay in step with the Parcel constructor. Adding a field means adding it
            // at the same position in both methods.
            dest.writeParcelable(server, flags);
            dest.writeParcelable(customer, flags);
            dest.writeLong(duration);
            dest.writeLong(income);
            dest.writeLong(payout);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags apply.
            return 0;
        }

        public static final Creator<RoomMatchRoomClosedData> CREATOR = new Creator<RoomMatchRoomClosedData>() {
            @Override
            public RoomMatchRoomClosedData createFromParcel(Parcel in) {
                return new RoomMatchRoomClosedData(in);
            }

            @Override
            public RoomMatchRoomClosedData[] newArray(int size) {
                return new RoomMatchRoomClosedData[size];
            }
        };
    }
}
