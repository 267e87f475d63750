/*
 * Pairs a TUser with an AgoraBaseInfo (a token and a channel string) as the payload type of a
 * BaseNotify; the nested data class is the generic argument and holds only unchecked getter/setter
 * pairs.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.AgoraBaseInfo;

public class RoomMatchSuccessNotify extends BaseNotify<RoomMatchSuccessNotify.RoomMatchSuccessData> {
    public static class RoomMatchSuccessData {
        private TUser user;
        private AgoraBaseInfo agora;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setAgora(AgoraBaseInfo agora) {
            this.agora = agora;
        }

        public AgoraBaseInfo getAgora() {
            return this.agora;
        }
    }
}
