// Stand-in for TUIKit's Type3007 bean: the payload of the club member joined custom message (type 3007), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class Type3007 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
