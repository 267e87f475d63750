// Stand-in for TUIKit's Type3018 bean: the payload of the adventure game ended custom message (type 3018), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class Type3018 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TUser> users;

        public List<TUser> getUsers() {
            return users;
        }
    }
}
