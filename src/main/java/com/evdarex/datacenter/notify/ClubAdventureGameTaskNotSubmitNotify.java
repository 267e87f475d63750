/*
 * Notification carrying a list of TUser in its payload. setUsers keeps the given list itself
 * rather than a copy, and getUsers returns null until a list is set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class ClubAdventureGameTaskNotSubmitNotify extends BaseNotify<ClubAdventureGameTaskNotSubmitNotify.ClubAdventureGameTaskNotSubmitData> {
    public static class ClubAdventureGameTaskNotSubmitData {
        private List<TUser> users;

        public void setUsers(List<TUser> users) {
            this.users = users;
        }

        public List<TUser> getUsers() {
            return this.users;
        }
    }
}
