/*
 * Generic envelope for a notification: an int type, a long time and a payload of type T, each
 * stored and returned unchanged without checks.
 */
package com.evdarex.datacenter.notify;

public class BaseNotify<T> {
    private int type;
    private long time;
    private T data;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return this.data;
    }
}
