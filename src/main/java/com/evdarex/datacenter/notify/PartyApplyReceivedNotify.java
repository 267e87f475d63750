/*
 * Defines a notification whose payload carries the applicant TUser and the PartyBaseInfo being
 * applied to.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyApplyReceivedNotify extends BaseNotify<PartyApplyReceivedNotify.PartyApplyReceivedData> {
    public static class PartyApplyReceivedData {
        /**
         * Both references start null and are set separately, so a reader should not assume both
         * are present.
         */
        private TUser applicant;
        private PartyBaseInfo party;

        public void setApplicant(TUser applicant) {
            this.applicant = applicant;
        }

        public TUser getApplicant() {
            return this.applicant;
        }

        public void setParty(PartyBaseInfo party) {
            this.party = party;
        }

        public PartyBaseInfo getParty() {
            return this.party;
        }
    }
}
