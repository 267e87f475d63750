package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

/**
 * Notify payload for TYPE_BOX_OPENED. Fields stay null, 0 or false until a setter runs.
 */
public class BoxOpenedNotify extends BaseNotify<BoxOpenedNotify.BoxOpenedData> {
    public static class BoxOpenedData {
        private TUser user;
        private GiftBaseInfo gift;
        private int num;
        private boolean isWin;

        public BoxOpenedData() {
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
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

        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        /**
         * The accessor keeps the "Is" prefix, getIsWin rather than isWin, so it pairs by name with
         * setIsWin.
         */
        public boolean getIsWin() {
            return this.isWin;
        }
    }
}
