package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

/**
 * MutableLiveData that only posts values which differ from the last value given to it. The last
 * value is kept at once, so reads through getDiffValue see it before the post is delivered.
 */
public class DiffMutableLiveData<T> extends MutableLiveData<T> {

    private T mDiffValue;

    public DiffMutableLiveData() {
        super();
    }

    public DiffMutableLiveData(T value) {
        super(value);
        mDiffValue = value;
    }

    /**
     * Values are compared with equals; an equal value is dropped. The first post of null on a
     * live data made without a value is dropped too.
     */
    public void postDiffValue(T value) {
        synchronized (this) {
            if (Objects.equals(mDiffValue, value)) {
                return;
            }
            mDiffValue = value;
        }
        super.postValue(value);
    }

    public synchronized T getDiffValue() {
        return mDiffValue;
    }

    @Override
    public void postValue(T value) {
        synchronized (this) {
            mDiffValue = value;
        }
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        synchronized (this) {
            mDiffValue = value;
        }
        super.setValue(value);
    }
}
