/*
 * Plain holder for one row of the record table, with id, url, content type, path and time matching
 * the table's columns; values are stored without checks.
 */
package com.evdarex.datacenter.manager.download.db.entity;

/**
 * A downloaded file. path is relative to the download folder.
 */
public class TRecord
{
    /**
     * 0 by default; the DAO's insert treats 0 as a request for a newly assigned id.
     */
    private long id;
    private String url;
    private int contentType;
    private String path;
    /**
     * time and contentType are primitives and map to the NOT NULL columns.
     */
    private long time;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getContentType()
    {
        return contentType;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
