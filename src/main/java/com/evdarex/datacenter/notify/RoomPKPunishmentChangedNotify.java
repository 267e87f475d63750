/*
 * Payload of a BaseNotify that holds the punishment as a free-form string, stored and returned
 * without any parsing or validation.
 */
package com.evdarex.datacenter.notify;

public class RoomPKPunishmentChangedNotify extends BaseNotify<RoomPKPunishmentChangedNotify.RoomPKPunishmentChangedData> {
    public static class RoomPKPunishmentChangedData {
        private String punish;

        public void setPunish(String punish) {
            this.punish = punish;
        }

        public String getPunish() {
            return this.punish;
        }
    }
}
