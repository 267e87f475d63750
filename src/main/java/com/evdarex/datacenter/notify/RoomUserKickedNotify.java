/*
 * Payload of a BaseNotify that holds only the TUser concerned, with no reason or operator field;
 * getUser returns null until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomUserKickedNotify extends BaseNotify<RoomUserKickedNotify.RoomUserKickedData> {
    public static class RoomUserKickedData {
        private TUser user;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }
    }
}
