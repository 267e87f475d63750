/*
 * Defines a notification whose payload pairs a GiftBaseInfo with an int amount. Both are set
 * separately.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class PersonalSendGiftNotify extends BaseNotify<PersonalSendGiftNotify.PersonalSendGiftData> {
    public static class PersonalSendGiftData {
        private GiftBaseInfo gift;
        /**
         * The amount defaults to 0 and is stored without any check, so negative values pass
         * through.
         */
        private int amount;

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return this.gift;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return this.amount;
        }
    }
}
