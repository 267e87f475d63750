/*
 * Defines a notification whose payload carries the sending TUser, a String content and an array of
 * DressBaseInfo. Each is set separately.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

public class MessageTextNotify extends BaseNotify<MessageTextNotify.MessageTextData> {
    public static class MessageTextData {
        private TUser sender;
        /**
         * The content is stored as given, with no length or null check.
         */
        private String content;
        /**
         * The array reference is kept as passed, so the caller and this payload share the same
         * elements.
         */
        private DressBaseInfo[] dresses;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return this.sender;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return this.dresses;
        }
    }
}
