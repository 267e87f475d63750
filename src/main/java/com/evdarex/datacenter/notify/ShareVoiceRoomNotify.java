/*
 * Payload of a BaseNotify that holds one VoiceRoomBaseInfo (id, name and image), stored by
 * reference; getRoom returns null until setRoom assigns it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class ShareVoiceRoomNotify extends BaseNotify<ShareVoiceRoomNotify.ShareVoiceRoomData> {
    public static class ShareVoiceRoomData {
        private VoiceRoomBaseInfo room;

        public void setRoom(VoiceRoomBaseInfo room) {
            this.room = room;
        }

        public VoiceRoomBaseInfo getRoom() {
            return this.room;
        }
    }
}
