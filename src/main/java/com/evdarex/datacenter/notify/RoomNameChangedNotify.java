/*
 * Payload of a BaseNotify that holds a single name string, which stays null until setName assigns
 * it.
 */
package com.evdarex.datacenter.notify;

public class RoomNameChangedNotify extends BaseNotify<RoomNameChangedNotify.RoomNameChangedData> {
    public static class RoomNameChangedData {
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
}
