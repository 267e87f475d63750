/*
 * Models a list of dress items, each with an item id, a type, an end time and an in-use flag.
 * Fields have no setters, so arrays start as null and numbers as zero until filled reflectively.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class ListBean
{
    private ItemBean[] items;

    public ItemBean[] getItems()
    {
        return this.items;
    }

    public static class ItemBean
    {
        private long itemId;
        private int type;
        private long endTime;
        private boolean isInUse;

        public long getItemId()
        {
            return this.itemId;
        }

        public int getType()
        {
            return this.type;
        }

        public long getEndTime()
        {
            return this.endTime;
        }

        public boolean getIsInUse()
        {
            return this.isInUse;
        }
    }
}
