/*
 * Defines a notification whose payload is a ClubDismissedData wrapping a single ClubBaseInfo,
 * which is null until setClub is called.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubDismissedNotify extends BaseNotify<ClubDismissedNotify.ClubDismissedData> {
    public static class ClubDismissedData {
        private ClubBaseInfo club;

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return this.club;
        }
    }
}
