/*
 * Holds a gift wall response as an array of gifts, each an id paired with a count. The array stays
 * null until filled.
 */
package com.evdarex.datacenter.http.modules.base.user.giftwall.beans;

public class InfoBean
{
    private GiftBean[] gifts;

    public GiftBean[] getGifts()
    {
        return this.gifts;
    }

    public static class GiftBean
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
