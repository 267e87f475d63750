/*
 * Item count response. Each entry pairs a long id with a long count.
 */
package com.evdarex.datacenter.http.modules.base.user.bags.beans;

public class ItemsNumBean
{
    private ItemNumBean[] items;

    public ItemNumBean[] getItems()
    {
        return this.items;
    }

    public static class ItemNumBean
    {
        private long id;
        private long num;

        public long getId()
        {
            return this.id;
        }

        public long getNum()
        {
            return this.num;
        }
    }
}
