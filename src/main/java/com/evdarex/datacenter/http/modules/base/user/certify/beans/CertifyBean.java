/*
 * Certification response holding a single url string.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class CertifyBean
{
    private String url;

    public String getUrl()
    {
        return this.url;
    }
}
