/*
 * Defines a notification whose payload joins a PartyBaseInfo, a GiftBaseInfo and an int coin
 * amount. Each field is filled through its own setter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyApplyAgreeNotify extends BaseNotify<PartyApplyAgreeNotify.PartyApplyAgreeData> {
    public static class PartyApplyAgreeData {
        private PartyBaseInfo party;
        /**
         * The gift reference is independent of the party and may stay null even when the party is
         * set.
         */
        private GiftBaseInfo gift;
        /**
         * The coin value is a primitive int with no range check, so it reads 0 when unset, which
         * looks the same as an explicit zero.
         */
        private int coin;

        public void setParty(PartyBaseInfo party) {
            this.party = party;
        }

        public PartyBaseInfo getParty() {
            return this.party;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return this.gift;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getCoin() {
            return this.coin;
        }
    }
}
