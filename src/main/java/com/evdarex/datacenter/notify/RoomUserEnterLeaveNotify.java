/*
 * Payload of a BaseNotify that holds an int type, the TUser involved and an array of
 * DressBaseInfo, all stored without checks.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

public class RoomUserEnterLeaveNotify extends BaseNotify<RoomUserEnterLeaveNotify.RoomUserEnterLeaveData> {
    public static class RoomUserEnterLeaveData {
        private int type;
        private TUser user;
        /**
         * The array reference is stored and returned as is, so writing into the returned array
         * also changes this payload; the field may also be null.
         */
        private DressBaseInfo[] dresses;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return this.dresses;
        }
    }
}
