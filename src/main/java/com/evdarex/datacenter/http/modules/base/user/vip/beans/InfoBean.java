/*
 * Read-only model holding an int vip value and two long times, modifyTime and expireTime, each
 * zero until filled.
 */
package com.evdarex.datacenter.http.modules.base.user.vip.beans;

public class InfoBean
{
    private int vip;
    private long modifyTime;
    private long expireTime;

    public int getVip()
    {
        return this.vip;
    }

    public long getModifyTime()
    {
        return this.modifyTime;
    }

    public long getExpireTime()
    {
        return this.expireTime;
    }
}
