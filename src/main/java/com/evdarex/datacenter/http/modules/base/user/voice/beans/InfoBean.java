/*
 * Read-only model of per-user voice data: an array of UserBean, each giving a userId with its url
 * and long duration, so results for several requested users come back in one array.
 */
package com.evdarex.datacenter.http.modules.base.user.voice.beans;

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
        private String url;
        private long duration;

        public long getUserId()
        {
            return this.userId;
        }

        public String getUrl()
        {
            return this.url;
        }

        public long getDuration()
        {
            return this.duration;
        }
    }
}
