/*
 * Holds one page of music tracks, each with an id, name, singer, duration and URL. The upload
 * request names its fields musicName and author while these entries use name and singer, and this
 * class does not map between them.
 */
package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class ListBean
{
    private MusicBean[] musics;

    public MusicBean[] getMusics()
    {
        return this.musics;
    }

    public static class MusicBean
    {
        private long id;
        private String name;
        private String singer;
        private int duration;
        private String url;

        public long getId()
        {
            return this.id;
        }

        public String getName()
        {
            return this.name;
        }

        public String getSinger()
        {
            return this.singer;
        }

        public int getDuration()
        {
            return this.duration;
        }

        public String getUrl()
        {
            return this.url;
        }
    }
}
