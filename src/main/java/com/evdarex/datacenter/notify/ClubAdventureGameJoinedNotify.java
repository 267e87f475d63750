/*
 * Notification whose payload holds two TUser values, an opener and a sender, set separately.
 * Either stays null if its setter is never called, and nothing checks whether the two are the same
 * user.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class ClubAdventureGameJoinedNotify extends BaseNotify<ClubAdventureGameJoinedNotify.ClubAdventureGameJoinedData> {
    public static class ClubAdventureGameJoinedData {
        private TUser opener;
        private TUser sender;

        public void setOpener(TUser opener) {
            this.opener = opener;
        }

        public TUser getOpener() {
            return this.opener;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return this.sender;
        }
    }
}
