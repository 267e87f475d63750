/*
 * Holds the banner list returned by banners. Each entry has an image, an int link type and a link
 * value. No constructor or setter in these classes fills the fields.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class BannersBean
{
    private BannerBean[] banners;

    /**
     * Returns the array itself, not a copy, and it is null if the field was never set.
     */
    public BannerBean[] getBanners()
    {
        return this.banners;
    }

    public static class BannerBean
    {
        private String image;
        private int linkType;
        private String linkValue;

        public String getImage()
        {
            return this.image;
        }

        public int getLinkType()
        {
            return this.linkType;
        }

        public String getLinkValue()
        {
            return this.linkValue;
        }
    }
}
