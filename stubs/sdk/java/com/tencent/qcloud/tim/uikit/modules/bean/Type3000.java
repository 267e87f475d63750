// Stand-in for TUIKit's Type3000 bean: the payload of the club red packet custom message (type 3000), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3000 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PacketBean packet;

        public PacketBean getPacket() {
            return packet;
        }

        public static class PacketBean {
            private long id;
            private int type;
            private String desc;

            public long getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
