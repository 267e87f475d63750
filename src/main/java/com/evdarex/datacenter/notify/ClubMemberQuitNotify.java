/*
 * Defines a notification whose typed payload carries both a TUser and the ClubBaseInfo they are
 * tied to. Each field is filled on its own through a setter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubMemberQuitNotify extends BaseNotify<ClubMemberQuitNotify.ClubMemberQuitData> {
    public static class ClubMemberQuitData {
        /**
         * Both references start null, and no check links them, so a caller must set both to give
         * readers a complete payload.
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
