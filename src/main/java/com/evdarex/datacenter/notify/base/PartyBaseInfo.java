/*
 * Holds a long id with name and cover strings, and SharePartyNotify embeds it. Until set, the id
 * reads 0 and the strings read null.
 */
package com.evdarex.datacenter.notify.base;

public class PartyBaseInfo {
    private long id;
    private String name;
    private String cover;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return this.cover;
    }
}
