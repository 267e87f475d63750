/*
 * Defines a notification whose payload carries the applicant TUser and the FamilyBaseInfo the
 * application concerns.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.FamilyBaseInfo;

public class GuildApplyReceivedNotify extends BaseNotify<GuildApplyReceivedNotify.GuildApplyReceivedData> {
    public static class GuildApplyReceivedData {
        /**
         * The applicant and the family are independent references. Both start null and are set
         * separately.
         */
        private TUser applicant;
        private FamilyBaseInfo family;

        public void setApplicant(TUser applicant) {
            this.applicant = applicant;
        }

        public TUser getApplicant() {
            return this.applicant;
        }

        public void setFamily(FamilyBaseInfo family) {
            this.family = family;
        }

        public FamilyBaseInfo getFamily() {
            return this.family;
        }
    }
}
