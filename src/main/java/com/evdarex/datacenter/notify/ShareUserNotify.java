/*
 * Payload of a BaseNotify that holds a single TUser, stored by reference and null until setUser is
 * called.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class ShareUserNotify extends BaseNotify<ShareUserNotify.ShareUserData> {
    public static class ShareUserData {
        private TUser user;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }
    }
}
