/*
 * One user's charm level info: an int level, a long modifyTime and a long exp.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

public class InfoBean
{
    private int level;
    private long modifyTime;
    private long exp;

    public int getLevel()
    {
        return this.level;
    }

    public long getModifyTime()
    {
        return this.modifyTime;
    }

    public long getExp()
    {
        return this.exp;
    }
}
