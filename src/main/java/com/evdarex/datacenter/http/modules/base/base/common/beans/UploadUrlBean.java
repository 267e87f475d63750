/*
 * Holds the url and path strings from a getUploadUrl response, exposed by getters only.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class UploadUrlBean
{
    private String url;
    private String path;

    public String getUrl()
    {
        return this.url;
    }

    public String getPath()
    {
        return this.path;
    }
}
