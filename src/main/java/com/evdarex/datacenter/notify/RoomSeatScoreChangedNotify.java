/*
 * Payload of a BaseNotify that links a TUser to a long amount. The long can hold values beyond the
 * int limit of 2147483647, and an unset amount reads 0.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomSeatScoreChangedNotify extends BaseNotify<RoomSeatScoreChangedNotify.RoomSeatScoreChangedData> {
    public static class RoomSeatScoreChangedData {
        private TUser user;
        private long amount;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getAmount() {
            return this.amount;
        }
    }
}
