/*
 * Defines a notification whose payload names two users, opener and sender, plus an int remain
 * count. Each field is set on its own through a setter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class ClubRedPacketReceivedNotify extends BaseNotify<ClubRedPacketReceivedNotify.ClubRedPacketReceivedData> {
    public static class ClubRedPacketReceivedData {
        private TUser opener;
        private TUser sender;
        /**
         * The remain value is a primitive int, so it reads 0 when unset, and that looks the same
         * as an explicit 0. No check stops it from being negative.
         */
        private int remain;

        public void setOpener(TUser opener) {
            this.opener = opener;
        }

        public TUser getOpener() {
            return this.opener;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return this.sender;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return this.remain;
        }
    }
}
