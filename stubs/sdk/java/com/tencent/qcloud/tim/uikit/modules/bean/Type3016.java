// Stand-in for TUIKit's Type3016 bean: the payload of the adventure game started custom message (type 3016), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3016 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GameBean game;

        public GameBean getGame() {
            return game;
        }

        public static class GameBean {
            private long packetId;

            public long getPacketId() {
                return packetId;
            }
        }
    }
}
