/*
 * Defines a notification whose payload joins a user, a voice room, a gift, a long diamond value
 * and a long priority. Each field is set on its own, and the reference fields stay null until
 * their setters run.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftPondRewardNotify extends BaseNotify<LuckyGiftPondRewardNotify.LuckyGiftPondRewardData> {
    public static class LuckyGiftPondRewardData {
        private TUser user;
        private VoiceRoomBaseInfo room;
        private GiftBaseInfo gift;
        /**
         * The diamond value is a long, unlike the int counts in similar payloads, and it is stored
         * without any check. Unset, it reads 0.
         */
        private long diamond;
        /**
         * The priority is kept as given, and nothing in this class orders or compares it.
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

        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }

        public long getDiamond() {
            return this.diamond;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public long getPriority() {
            return this.priority;
        }
    }
}
