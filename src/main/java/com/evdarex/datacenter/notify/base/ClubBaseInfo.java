/*
 * Holds one name string, which is null until setName is called.
 */
package com.evdarex.datacenter.notify.base;

public class ClubBaseInfo {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
