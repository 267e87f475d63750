// Stand-in for TUIKit's Type3001 bean: the payload of the club red packet opened custom message (type 3001), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class Type3001 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TUser opener;
        private TUser sender;
        private int remain;

        public TUser getOpener() {
            return opener;
        }

        public TUser getSender() {
            return sender;
        }

        public int getRemain() {
            return remain;
        }
    }
}
