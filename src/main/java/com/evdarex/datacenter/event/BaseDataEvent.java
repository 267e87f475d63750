/*
 * Generic event base that carries one payload, set at construction and read through getData.
 */
package com.evdarex.datacenter.event;

public class BaseDataEvent<T> {
    private T mData;

    public BaseDataEvent(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
