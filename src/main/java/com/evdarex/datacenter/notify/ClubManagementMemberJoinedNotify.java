/*
 * Defines a notification whose payload is a ClubManagementMemberJoinedData holding one TUser,
 * which stays null until setUser stores it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class ClubManagementMemberJoinedNotify extends BaseNotify<ClubManagementMemberJoinedNotify.ClubManagementMemberJoinedData> {
    public static class ClubManagementMemberJoinedData {
        private TUser user;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }
    }
}
