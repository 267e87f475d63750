// Stand-in for TUIKit's Type3009 bean: the payload of the club owner red packet updated custom message (type 3009), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3009 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long time;
        private int amount;
        private GiftBean gift;

        public long getTime() {
            return time;
        }

        public int getAmount() {
            return amount;
        }

        public GiftBean getGift() {
            return gift;
        }

        public static class GiftBean {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }
    }
}
