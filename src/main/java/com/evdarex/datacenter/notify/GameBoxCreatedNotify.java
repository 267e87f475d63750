/*
 * Defines a notification whose payload names a user, a voice room, a gift, an int count and a long
 * priority. Each field is set on its own through a setter, with no cross-checks between them.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class GameBoxCreatedNotify extends BaseNotify<GameBoxCreatedNotify.GameBoxCreatedData> {
    public static class GameBoxCreatedData {
        private TUser user;
        private VoiceRoomBaseInfo room;
        private GiftBaseInfo gift;
        /**
         * The num value is a primitive int with no lower bound enforced, and it reads 0 when never
         * set.
         */
        private int num;
        /**
         * The priority is stored as given and is not compared or sorted anywhere in this class.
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

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return this.num;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public long getPriority() {
            return this.priority;
        }
    }
}
