/*
 * Defines a notification whose typed payload pairs a TUser with a ClubBaseInfo. Both fields are
 * set on their own through setters and start out null.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubCreatedNotify extends BaseNotify<ClubCreatedNotify.ClubCreatedData> {
    public static class ClubCreatedData {
        /**
         * Neither setter checks the other field, so a payload can carry a user with no club, or a
         * club with no user.
         */
        private TUser user;
        private ClubBaseInfo club;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return this.club;
        }
    }
}
