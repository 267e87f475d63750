/*
 * Payload of a BaseNotify that pairs the initiator TUser with a PartyBaseInfo (id, name and
 * cover). Both are stored by reference and stay null until their setters run.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class SharePartyNotify extends BaseNotify<SharePartyNotify.SharePartyData> {
    public static class SharePartyData {
        private TUser initiator;
        private PartyBaseInfo party;

        public void setInitiator(TUser initiator) {
            this.initiator = initiator;
        }

        public TUser getInitiator() {
            return this.initiator;
        }

        public void setParty(PartyBaseInfo party) {
            this.party = party;
        }

        public PartyBaseInfo getParty() {
            return this.party;
        }
    }
}
