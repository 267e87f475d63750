/*
 * Payload of a BaseNotify that holds one int level, stored as given; an unset value reads 0.
 */
package com.evdarex.datacenter.notify;

public class UserLevelChangedNotify extends BaseNotify<UserLevelChangedNotify.UserLevelChangedData> {
    public static class UserLevelChangedData {
        private int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }
    }
}
