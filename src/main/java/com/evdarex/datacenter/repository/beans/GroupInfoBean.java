/*
 * Holds a short group entry: numeric id, string imId, name, portrait and a mine flag that reads
 * false until set, with getters and setters and no logic; it carries a subset of what
 * GroupDetailBean holds, under different field names.
 */
package com.evdarex.datacenter.repository.beans;

public class GroupInfoBean {
    private long id;
    private String imId;
    private String name;
    private String portrait;
    private boolean mine;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
