package com.evdarex.datacenter;

/**
 * Holds the album name passed in at construction; there is no setter, so it cannot change
 * afterwards.
 */
public class AppInfo {
    private String albumName;

    public AppInfo(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }
}
