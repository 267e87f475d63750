/*
 * Payload of a BaseNotify that holds one int level. Nothing here bounds it, and an unset level
 * reads 0.
 */
package com.evdarex.datacenter.notify;

public class UserCharmLevelChangedNotify extends BaseNotify<UserCharmLevelChangedNotify.UserCharmLevelChangedData> {
    public static class UserCharmLevelChangedData {
        private int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }
    }
}
