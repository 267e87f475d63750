/*
 * Notification whose payload holds one ClubBaseInfo, null until setClub is called; type, time and
 * payload storage come from BaseNotify.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubApplyRefusedNotify extends BaseNotify<ClubApplyRefusedNotify.ClubApplyRefusedData> {
    public static class ClubApplyRefusedData {
        private ClubBaseInfo club;

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return this.club;
        }
    }
}
