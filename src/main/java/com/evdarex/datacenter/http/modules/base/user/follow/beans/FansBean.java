/*
 * Holds a response array of boxed user ids, null until filled.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FansBean
{
    private Long[] fans;

    public Long[] getFans()
    {
        return this.fans;
    }
}
