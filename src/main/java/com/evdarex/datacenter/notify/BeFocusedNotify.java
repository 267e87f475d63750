/*
 * Notification whose payload, BeFocusedData, carries one TUser; type, time and payload storage
 * come from BaseNotify.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class BeFocusedNotify extends BaseNotify<BeFocusedNotify.BeFocusedData> {
    public static class BeFocusedData {
        private TUser user;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }
    }
}
