/*
 * Holds two counts from a response, fans and focuses, both zero until filled reflectively.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusInfoBean
{
    private long fansNum;
    private long focusNum;

    public long getFansNum()
    {
        return this.fansNum;
    }

    public long getFocusNum()
    {
        return this.focusNum;
    }
}
