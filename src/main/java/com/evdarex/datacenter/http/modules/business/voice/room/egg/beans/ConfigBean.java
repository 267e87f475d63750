/*
 * Holds a long array named gifts, stored and returned by reference; null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class ConfigBean {
    private long[] gifts;

    public long[] getGifts() {
        return gifts;
    }

    public void setGifts(long[] gifts) {
        this.gifts = gifts;
    }
}
