/*
 * Defines a notification whose payload carries one TUser, the invitee, which getInvitee returns
 * exactly as setInvitee stored it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class ClubInviteRefusedNotify extends BaseNotify<ClubInviteRefusedNotify.ClubInviteRefusedData> {
    public static class ClubInviteRefusedData {
        private TUser invitee;

        public void setInvitee(TUser invitee) {
            this.invitee = invitee;
        }

        public TUser getInvitee() {
            return this.invitee;
        }
    }
}
