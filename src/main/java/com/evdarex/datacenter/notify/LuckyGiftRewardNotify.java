/*
 * Defines a notification whose payload joins a user, a voice room, a gift, an int lottery value
 * and a long priority. Each field is set on its own through a setter, with no checks between
 * fields.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftRewardNotify extends BaseNotify<LuckyGiftRewardNotify.LuckyGiftRewardData> {
    public static class LuckyGiftRewardData {
        private TUser user;
        private VoiceRoomBaseInfo room;
        private GiftBaseInfo gift;
        /**
         * The lottery value is a primitive int, so when unset it reads 0, the same as a real zero.
         * No bounds are enforced.
         */
        private int lottery;
        /**
         * The priority is a long stored as given. This class does not order or validate it.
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

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return this.gift;
        }

        public void setLottery(int lottery) {
            this.lottery = lottery;
        }

        public int getLottery() {
            return this.lottery;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public long getPriority() {
            return this.priority;
        }
    }
}
