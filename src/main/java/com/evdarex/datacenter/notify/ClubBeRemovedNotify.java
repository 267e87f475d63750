/*
 * Defines a notification whose payload is a ClubBeRemovedData holding one ClubBaseInfo, which
 * stays null until setClub stores it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubBeRemovedNotify extends BaseNotify<ClubBeRemovedNotify.ClubBeRemovedData> {
    public static class ClubBeRemovedData {
        private ClubBaseInfo club;

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return this.club;
        }
    }
}
