/*
 * Response bean for Api.create. It carries a numeric id, a separate String imId and the name, all
 * through plain getters and setters.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class CreateBean {
    private long id;
    /**
     * Kept apart from id; the two identifiers are distinct fields, and neither is derived from the
     * other here.
     */
    private String imId;
    private String name;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
