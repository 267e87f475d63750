// Stand-in for TUIKit's Type3017 bean: the payload of the adventure game joined custom message (type 3017), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class Type3017 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TUser opener;
        private TUser sender;

        public TUser getOpener() {
            return opener;
        }

        public TUser getSender() {
            return sender;
        }
    }
}
