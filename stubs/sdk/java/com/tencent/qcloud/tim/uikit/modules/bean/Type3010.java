// Stand-in for TUIKit's Type3010 bean: the payload of the voice room shared custom message (type 3010), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class Type3010 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RoomBean room;
        private TUser user;

        public RoomBean getRoom() {
            return room;
        }

        public TUser getUser() {
            return user;
        }

        public static class RoomBean {
            private long id;
            private String name;
            private String image;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
