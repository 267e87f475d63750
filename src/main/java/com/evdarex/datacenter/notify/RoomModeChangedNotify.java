/*
 * Payload of a BaseNotify that pairs an int mode with a DetailBean.GameBean; both are plain fields
 * with no checks.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

public class RoomModeChangedNotify extends BaseNotify<RoomModeChangedNotify.RoomModeChangedData> {
    public static class RoomModeChangedData {
        private int mode;
        /**
         * This field is null until setGame runs, so a reader can get a mode with no game object
         * attached.
         */
        private DetailBean.GameBean game;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return this.mode;
        }

        public void setGame(DetailBean.GameBean game) {
            this.game = game;
        }

        public DetailBean.GameBean getGame() {
            return this.game;
        }
    }
}
