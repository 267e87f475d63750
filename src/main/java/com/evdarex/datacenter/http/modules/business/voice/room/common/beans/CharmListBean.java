/*
 * Holds an array of entries, each pairing a TUser with a long count. The entry class is static
 * nested, so entries can be built without an outer instance.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class CharmListBean {
    private ListBean[] list;

    public ListBean[] getList() {
        return list;
    }

    public void setList(ListBean[] list) {
        this.list = list;
    }

    public static class ListBean {
        private TUser user;
        /**
         * A primitive long, so an entry whose count was never set reads as 0 rather than null.
         */
        private long num;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }
}
