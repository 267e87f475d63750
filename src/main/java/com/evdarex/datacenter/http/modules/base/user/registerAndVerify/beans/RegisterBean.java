/*
 * Same shape as LoginBean: one token string exposed only through a getter.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class RegisterBean
{
    private String token;

    public String getToken()
    {
        return this.token;
    }
}
