/*
 * Search response holding an array of TUser entities.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SearchBean
{
    private TUser[] users;

    public TUser[] getUsers()
    {
        return this.users;
    }
}
