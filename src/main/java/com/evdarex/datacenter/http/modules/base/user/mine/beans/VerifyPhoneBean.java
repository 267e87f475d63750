/*
 * Holds the token string returned by verifyPhone; null until filled.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class VerifyPhoneBean
{
    private String token;

    public String getToken()
    {
        return this.token;
    }
}
