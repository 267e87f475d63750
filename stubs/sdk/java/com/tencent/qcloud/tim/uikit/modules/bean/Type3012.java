// Stand-in for TUIKit's Type3012 bean: the payload of the party shared custom message (type 3012), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class Type3012 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TUser initiator;
        private PartyBean party;

        public TUser getInitiator() {
            return initiator;
        }

        public PartyBean getParty() {
            return party;
        }

        public static class PartyBean {
            private long id;
            private String name;
            private String cover;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
