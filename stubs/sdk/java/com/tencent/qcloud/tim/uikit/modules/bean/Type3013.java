// Stand-in for TUIKit's Type3013 bean: the payload of the gift sent in a private chat custom message (type 3013), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class Type3013 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TUser sender;
        private GiftBean gift;
        private int amount;

        public TUser getSender() {
            return sender;
        }

        public GiftBean getGift() {
            return gift;
        }

        public int getAmount() {
            return amount;
        }

        public static class GiftBean {
            private String icon;
            private String name;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }
        }
    }
}
