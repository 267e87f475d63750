/*
 * Models a response that lists, for each user, the dress items they wear. Each user carries a user
 * id and an array of (type, item id) pairs. Fields are private with no setters, so they keep Java
 * defaults (null arrays, zero numbers) unless filled reflectively.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class InfoBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return this.users;
    }

    public static class UserBean
    {
        private long userId;
        private DressBean[] dresses;

        public long getUserId()
        {
            return this.userId;
        }

        public DressBean[] getDresses()
        {
            return this.dresses;
        }

        public static class DressBean
        {
            private int type;
            private long itemId;

            public int getType()
            {
                return this.type;
            }

            public long getItemId()
            {
                return this.itemId;
            }
        }
    }
}
