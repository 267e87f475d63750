package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

/**
 * MutableLiveData that holds the last posted value, so it can be read before the post has been
 * delivered to observers on the main thread.
 */
public class HoldMutableLiveData<T> extends MutableLiveData<T> {

    private volatile T mPostValue;

    public HoldMutableLiveData() {
        super();
    }

    public HoldMutableLiveData(T value) {
        super(value);
        mPostValue = value;
    }

    @Override
    public void postValue(T value) {
        mPostValue = value;
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        mPostValue = value;
        super.setValue(value);
    }

    public T getPostValue() {
        return mPostValue;
    }
}
