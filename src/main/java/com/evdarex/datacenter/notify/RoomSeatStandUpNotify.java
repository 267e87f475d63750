/*
 * Payload of a BaseNotify that names an int seat and a TUser. The seat reads 0 and the user reads
 * null until their setters run.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomSeatStandUpNotify extends BaseNotify<RoomSeatStandUpNotify.RoomSeatStandUpData> {
    public static class RoomSeatStandUpData {
        private int seat;
        private TUser user;

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getSeat() {
            return this.seat;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }
    }
}
