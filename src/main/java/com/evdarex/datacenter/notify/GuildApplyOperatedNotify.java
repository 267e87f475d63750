/*
 * Defines a notification whose payload pairs an int type code with a FamilyBaseInfo. The family is
 * null until setFamily is called.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.FamilyBaseInfo;

public class GuildApplyOperatedNotify extends BaseNotify<GuildApplyOperatedNotify.GuildApplyOperatedData> {
    public static class GuildApplyOperatedData {
        /**
         * No range check is applied to the type, and it defaults to 0 when unset.
         */
        private int type;
        private FamilyBaseInfo family;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setFamily(FamilyBaseInfo family) {
            this.family = family;
        }

        public FamilyBaseInfo getFamily() {
            return this.family;
        }
    }
}
