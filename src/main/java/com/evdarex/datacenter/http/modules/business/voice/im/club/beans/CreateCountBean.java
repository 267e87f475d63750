/*
 * Response bean for Api.createCount, holding two ints, created and total. The class does not
 * relate them or check one against the other.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class CreateCountBean {
    private int created;
    private int total;

    public void setCreated(int created) {
        this.created = created;
    }

    public int getCreated() {
        return created;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
