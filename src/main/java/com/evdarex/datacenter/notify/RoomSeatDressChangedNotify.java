/*
 * Payload of a BaseNotify for a seat dress change. It holds the affected TUser, two int codes
 * (type and dressType) and a SeatDressBaseInfo, all as plain fields with no checks.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

public class RoomSeatDressChangedNotify extends BaseNotify<RoomSeatDressChangedNotify.RoomSeatDressChangedData> {
    public static class RoomSeatDressChangedData {
        private TUser user;
        /**
         * type and dressType are separate codes, and both are int, so swapping them when filling
         * this object would still compile.
         */
        private int type;
        private int dressType;
        private SeatDressBaseInfo seatDress;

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

        public void setDressType(int dressType) {
            this.dressType = dressType;
        }

        public int getDressType() {
            return this.dressType;
        }

        public void setSeatDress(SeatDressBaseInfo seatDress) {
            this.seatDress = seatDress;
        }

        public SeatDressBaseInfo getSeatDress() {
            return this.seatDress;
        }
    }
}
