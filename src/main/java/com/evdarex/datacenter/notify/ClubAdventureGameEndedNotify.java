/*
 * Notification whose payload holds a list of TUser. The list is stored by reference, so changes
 * made to it after setUsers remain visible.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class ClubAdventureGameEndedNotify extends BaseNotify<ClubAdventureGameEndedNotify.ClubAdventureGameEndedData> {
    public static class ClubAdventureGameEndedData {
        private List<TUser> users;

        public void setUsers(List<TUser> users) {
            this.users = users;
        }

        public List<TUser> getUsers() {
            return this.users;
        }
    }
}
