/*
 * Defines a notification whose payload is one long income, stored as given. It is 0 when unset,
 * and no sign check is done.
 */
package com.evdarex.datacenter.notify;

public class RoomMatchSettledNotify extends BaseNotify<RoomMatchSettledNotify.RoomMatchSettledData> {
    public static class RoomMatchSettledData {
        private long income;

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return this.income;
        }
    }
}
