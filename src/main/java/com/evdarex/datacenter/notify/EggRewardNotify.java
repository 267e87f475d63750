/*
 * Defines a notification whose payload joins a TUser, a VoiceRoomBaseInfo, a list of Reward
 * entries and a long priority. BaseNotify is bound to the nested EggRewardData, so the payload
 * type is fixed.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

import java.util.List;

public class EggRewardNotify extends BaseNotify<EggRewardNotify.EggRewardData> {
    public static class EggRewardData {
        private TUser user;
        private VoiceRoomBaseInfo room;
        /**
         * setRewards keeps the caller's list itself and makes no copy, so later changes to that
         * list show through getRewards. The list is null until it is set.
         */
        private List<Reward> rewards;
        /**
         * The priority is a long stored as given. Nothing here orders notifications by it or
         * checks its range, and unset it reads 0.
         */
        private long priority;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setRoom(VoiceRoomBaseInfo room) {
            this.room = room;
        }

        public VoiceRoomBaseInfo getRoom() {
            return this.room;
        }

        public void setRewards(List<Reward> rewards) {
            this.rewards = rewards;
        }

        public List<Reward> getRewards() {
            return this.rewards;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public long getPriority() {
            return this.priority;
        }

        /**
         * A Reward pairs a long id with an int amount. Each list entry stands for one such pair,
         * and both fields default to 0.
         */
        public static class Reward {
            private long id;
            private int amount;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return this.id;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getAmount() {
                return this.amount;
            }
        }
    }
}
