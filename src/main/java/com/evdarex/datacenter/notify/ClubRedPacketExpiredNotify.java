/*
 * Defines a notification whose payload holds a nested Sender object. That object carries only a
 * numeric id, so it sends an identifier instead of a full user record.
 */
package com.evdarex.datacenter.notify;

public class ClubRedPacketExpiredNotify extends BaseNotify<ClubRedPacketExpiredNotify.ClubRedPacketExpiredData> {
    public static class ClubRedPacketExpiredData {
        private Sender sender;

        public void setSender(Sender sender) {
            this.sender = sender;
        }

        public Sender getSender() {
            return this.sender;
        }

        /**
         * Sender's id is a primitive long, so an id that was never set reads as 0, not null.
         */
        public static class Sender {
            private long id;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return this.id;
            }
        }
    }
}
