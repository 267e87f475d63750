/*
 * Carries one int state, zero on a new instance, exposed only by a getter.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

public class StateBean
{
    private int state;

    public int getState()
    {
        return this.state;
    }
}
