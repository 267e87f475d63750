/*
 * Defines a notification whose payload is a GuildBeRemovedData wrapping one FamilyBaseInfo, which
 * is null until setFamily runs.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.FamilyBaseInfo;

public class GuildBeRemovedNotify extends BaseNotify<GuildBeRemovedNotify.GuildBeRemovedData> {
    public static class GuildBeRemovedData {
        private FamilyBaseInfo family;

        public void setFamily(FamilyBaseInfo family) {
            this.family = family;
        }

        public FamilyBaseInfo getFamily() {
            return this.family;
        }
    }
}
