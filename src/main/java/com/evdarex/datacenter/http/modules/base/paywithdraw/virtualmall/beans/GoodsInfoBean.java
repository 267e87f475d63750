/*
 * Describes one goods entry: id, name, a price and the item entries that come with it. Each item
 * has an id and a time value.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class GoodsInfoBean
{
    private long id;
    private String name;
    /**
     * The price is a double, so decimal amounts such as 0.1 are held only approximately.
     */
    private double price;
    private ItemBean[] items;

    public long getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public double getPrice()
    {
        return this.price;
    }

    public ItemBean[] getItems()
    {
        return this.items;
    }

    public static class ItemBean
    {
        private long id;
        private long time;

        public long getId()
        {
            return this.id;
        }

        public long getTime()
        {
            return this.time;
        }
    }
}
