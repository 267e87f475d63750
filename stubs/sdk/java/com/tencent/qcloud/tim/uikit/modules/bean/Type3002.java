// Stand-in for TUIKit's Type3002 bean: the payload of the club red packet expired custom message (type 3002), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3002 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private SenderBean sender;

        public SenderBean getSender() {
            return sender;
        }

        public static class SenderBean {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
