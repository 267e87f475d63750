/*
 * Distance response. Each entry holds a boxed Double distance.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class DistanceBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return this.users;
    }

    public static class UserBean
    {
        /**
         * The type is Double, not double, so a missing value stays null instead of becoming 0.0.
         */
        private Double distance;

        public Double getDistance()
        {
            return this.distance;
        }
    }
}
