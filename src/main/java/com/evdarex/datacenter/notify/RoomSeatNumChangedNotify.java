/*
 * Payload of a BaseNotify that carries a whole DetailBean.SeatBean array; the setter and getter
 * store and return the array reference itself, without copying it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

public class RoomSeatNumChangedNotify extends BaseNotify<RoomSeatNumChangedNotify.RoomSeatNumChangedData> {
    public static class RoomSeatNumChangedData {
        /**
         * There is no separate count field, so the array length is the only size.
         */
        private DetailBean.SeatBean[] seats;

        public void setSeats(DetailBean.SeatBean[] seats) {
            this.seats = seats;
        }

        public DetailBean.SeatBean[] getSeats() {
            return this.seats;
        }
    }
}
