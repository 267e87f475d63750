/*
 * Response bean for Api.latestGroup. It holds an array of groups, each with an id, a name, a
 * portrait string and a nested packet record holding a gift id, a count and a reward. Every level
 * is a plain getter-and-setter holder with no checks. RichestGroupBean has the same fields, but
 * its nested classes are separate types, so values from one cannot be assigned to the other
 * without copying.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class LatestGroupBean {
    /**
     * Null until set; callers must handle both a null array and an empty one.
     */
    private GroupBean[] groups;

    public void setGroups(GroupBean[] groups) {
        this.groups = groups;
    }

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        private long id;
        private String name;
        private String portrait;
        /**
         * Null unless set, and getPacketInfo returns it as is, so callers check it before reading
         * gift id, num or reward.
         */
        private RedPacketInfoBean packetInfo;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPacketInfo(RedPacketInfoBean packetInfo) {
            this.packetInfo = packetInfo;
        }

        public RedPacketInfoBean getPacketInfo() {
            return packetInfo;
        }

        /**
         * Nested two levels deep and static, so outside code refers to it as
         * LatestGroupBean.GroupBean.RedPacketInfoBean.
         */
        public static class RedPacketInfoBean {
            private long giftId;
            private int num;
            private int reward;

            public void setGiftId(long giftId) {
                this.giftId = giftId;
            }

            public long getGiftId() {
                return giftId;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getNum() {
                return num;
            }

            public void setReward(int reward) {
                this.reward = reward;
            }

            public int getReward() {
                return reward;
            }
        }
    }
}
