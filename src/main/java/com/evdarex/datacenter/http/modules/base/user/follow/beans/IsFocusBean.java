/*
 * Holds per-user focus flags: an array of entries pairing a user id with a boolean, read from the
 * isFocus request.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class IsFocusBean
{
    private FocusBean[] focuses;

    public FocusBean[] getFocuses()
    {
        return this.focuses;
    }

    /**
     * Distinct from the empty top-level FocusBean in this package; outside code must write
     * IsFocusBean.FocusBean to reach this one.
     */
    public static class FocusBean
    {
        private long userId;
        private boolean isFocus;

        public long getUserId()
        {
            return this.userId;
        }

        public boolean getIsFocus()
        {
            return this.isFocus;
        }
    }
}
