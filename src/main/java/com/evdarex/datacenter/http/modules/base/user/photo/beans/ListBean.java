/*
 * Holds a user's photos as id and URL pairs. url is the only field with a setter, so callers can
 * rewrite it after the response is read.
 */
package com.evdarex.datacenter.http.modules.base.user.photo.beans;

public class ListBean
{
    private PhotoBean[] photos;

    public PhotoBean[] getPhotos()
    {
        return this.photos;
    }

    public static class PhotoBean
    {
        private long id;
        private String url;

        public long getId()
        {
            return this.id;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return this.url;
        }
    }
}
