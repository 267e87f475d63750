/*
 * Model of a tone list page: an array of ToneBean entries, each with an id, name, duration, url
 * and in-use flag. Unlike most result beans here, ToneBean has a setter for every field, so code
 * holding an entry can update it in place.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

public class ListBean
{
    /**
     * getTones returns this array itself, so editing its elements changes what later readers see.
     */
    private ToneBean[] tones;

    public ToneBean[] getTones()
    {
        return this.tones;
    }

    public static class ToneBean
    {
        private long id;
        private String name;
        private int duration;
        private String url;
        private boolean isInUse;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return this.id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return this.name;
        }

        public void setDuration(int duration)
        {
            this.duration = duration;
        }

        public int getDuration()
        {
            return this.duration;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return this.url;
        }

        public void setIsInUse(boolean isInUse)
        {
            this.isInUse = isInUse;
        }

        public boolean getIsInUse()
        {
            return this.isInUse;
        }
    }
}
