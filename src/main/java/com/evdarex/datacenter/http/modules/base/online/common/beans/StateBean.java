/*
 * Online-state response: one entry per user, holding a long userId, an int code and an online
 * flag.
 */
package com.evdarex.datacenter.http.modules.base.online.common.beans;

public class StateBean
{
    private OnlineBean[] onlines;

    public OnlineBean[] getOnlines()
    {
        return this.onlines;
    }

    /**
     * Entries are matched to users by userId, not by their position in the array.
     */
    public static class OnlineBean
    {
        private long userId;
        private int code;
        private boolean online;

        public long getUserId()
        {
            return this.userId;
        }

        public int getCode()
        {
            return this.code;
        }

        public boolean getOnline()
        {
            return this.online;
        }
    }
}
