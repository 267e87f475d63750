package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

public class RoomSeatSitDownNotify extends BaseNotify<RoomSeatSitDownNotify.RoomSeatSitDownData> {
    /**
     * Payload for TYPE_ROOM_SEAT_SIT_DOWN. seat and score default to 0, and both mic flags default
     * to false.
     */
    public static class RoomSeatSitDownData {
        private int seat;
        private TUser user;
        private long score;
        private boolean isMicOff;
        private boolean isMicBan;
        /**
         * giftId is a boxed Long, so null is possible and distinct from 0.
         */
        private Long giftId;
        private DressBaseInfo[] dresses;
        private SeatDressBaseInfo[] seatDresses;

        public RoomSeatSitDownData() {
        }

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

        public void setScore(long score) {
            this.score = score;
        }

        public long getScore() {
            return this.score;
        }

        public void setIsMicOff(boolean isMicOff) {
            this.isMicOff = isMicOff;
        }

        public boolean getIsMicOff() {
            return this.isMicOff;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsMicBan() {
            return this.isMicBan;
        }

        public void setGiftId(Long giftId) {
            this.giftId = giftId;
        }

        public Long getGiftId() {
            return this.giftId;
        }

        /**
         * The array is stored as given, not copied. Later changes the caller makes to it show up
         * here, and null is kept as null rather than turned into an empty array.
         */
        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return this.dresses;
        }

        /**
         * Stored by reference like dresses. Null is passed through unchanged.
         */
        public void setSeatDresses(SeatDressBaseInfo[] seatDresses) {
            this.seatDresses = seatDresses;
        }

        public SeatDressBaseInfo[] getSeatDresses() {
            return this.seatDresses;
        }
    }
}
