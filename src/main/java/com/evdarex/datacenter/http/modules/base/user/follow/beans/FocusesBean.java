/*
 * Holds a response array of boxed user ids, null until filled.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusesBean
{
    private Long[] focuses;

    public Long[] getFocuses()
    {
        return this.focuses;
    }
}
