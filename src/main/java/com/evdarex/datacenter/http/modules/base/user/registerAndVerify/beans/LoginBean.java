/*
 * Carries one token string, null until filled, behind a read-only getter.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class LoginBean
{
    private String token;

    public String getToken()
    {
        return this.token;
    }
}
