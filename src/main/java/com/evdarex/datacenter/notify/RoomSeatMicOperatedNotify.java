/*
 * Payload of a BaseNotify that pairs a TUser with an int operation type; getUser returns null and
 * getType returns 0 until the matching setters run.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomSeatMicOperatedNotify extends BaseNotify<RoomSeatMicOperatedNotify.RoomSeatMicOperatedData> {
    public static class RoomSeatMicOperatedData {
        private TUser user;
        private int type;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
