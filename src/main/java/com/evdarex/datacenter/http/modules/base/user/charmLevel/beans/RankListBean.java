/*
 * Rank list page. Each entry pairs a TUser with a long num.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RankListBean
{
    /**
     * The field is named list, and getList returns the array itself, not a copy.
     */
    private ItemBean[] list;

    public ItemBean[] getList()
    {
        return this.list;
    }

    public static class ItemBean
    {
        private TUser user;
        private long num;

        public TUser getUser()
        {
            return this.user;
        }

        public long getNum()
        {
            return this.num;
        }
    }
}
