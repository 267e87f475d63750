/*
 * Defines a notification whose payload is a PartyCanceledData wrapping one PartyBaseInfo, which is
 * null until setParty stores it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyCanceledNotify extends BaseNotify<PartyCanceledNotify.PartyCanceledData> {
    public static class PartyCanceledData {
        private PartyBaseInfo party;

        public void setParty(PartyBaseInfo party) {
            this.party = party;
        }

        public PartyBaseInfo getParty() {
            return this.party;
        }
    }
}
