/*
 * Holds only a long id, which reads 0 until setId runs.
 */
package com.evdarex.datacenter.notify.base;

public class GiftBaseInfo {
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }
}
