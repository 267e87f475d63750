/*
 * Defines a notification whose payload pairs an int type code with a TUser. BaseNotify is bound to
 * the nested data class, so the payload type is fixed.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class ClubManagementManagerChangedNotify extends BaseNotify<ClubManagementManagerChangedNotify.ClubManagementManagerChangedData> {
    public static class ClubManagementManagerChangedData {
        /**
         * The type is a plain int with no range check, and it reads 0 until setType is called.
         */
        private int type;
        private TUser user;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }
    }
}
