/*
 * Defines a notification whose payload carries the sending TUser, a long type code and an array of
 * DressBaseInfo.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

public class MessageExpressNotify extends BaseNotify<MessageExpressNotify.MessageExpressData> {
    public static class MessageExpressData {
        private TUser sender;
        /**
         * Here the type is a long, while several sibling payloads use int. It defaults to 0.
         */
        private long type;
        /**
         * setDresses stores the caller's array, not a copy, so changes made to it later show
         * through getDresses. It may be null.
         */
        private DressBaseInfo[] dresses;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return this.sender;
        }

        public void setType(long type) {
            this.type = type;
        }

        public long getType() {
            return this.type;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return this.dresses;
        }
    }
}
