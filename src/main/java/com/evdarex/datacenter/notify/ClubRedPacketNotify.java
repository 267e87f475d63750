/*
 * Defines a notification whose payload wraps a nested Packet that holds an int type and a String
 * desc. Readers go through getPacket and then the Packet getters.
 */
package com.evdarex.datacenter.notify;

public class ClubRedPacketNotify extends BaseNotify<ClubRedPacketNotify.ClubRedPacketData> {
    public static class ClubRedPacketData {
        /**
         * The packet is null until setPacket runs, so a reader calling getPacket().getType() on an
         * unfilled payload gets a NullPointerException.
         */
        private Packet packet;

        public void setPacket(Packet packet) {
            this.packet = packet;
        }

        public Packet getPacket() {
            return this.packet;
        }

        public static class Packet {
            /**
             * The type is an int with no validation here, and it defaults to 0. The desc defaults
             * to null.
             */
            private int type;
            private String desc;

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return this.type;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDesc() {
                return this.desc;
            }
        }
    }
}
