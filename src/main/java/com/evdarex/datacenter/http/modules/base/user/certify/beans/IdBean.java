/*
 * Response to the id call, holding the certifyId string.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class IdBean
{
    private String certifyId;

    public String getCertifyId()
    {
        return this.certifyId;
    }
}
