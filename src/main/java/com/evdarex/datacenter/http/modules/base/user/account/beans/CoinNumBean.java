/*
 * Balance response holding a single long count.
 */
package com.evdarex.datacenter.http.modules.base.user.account.beans;

public class CoinNumBean
{
    private long num;

    public long getNum()
    {
        return this.num;
    }
}
