// Stand-in for TUIKit's Type3019 bean: the payload of the adventure game task not submitted custom message (type 3019), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class Type3019 {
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
