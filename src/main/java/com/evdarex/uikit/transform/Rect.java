/*
 * Holds four immutable float edges and carries them through a Parcel, writing and reading them in
 * the same order: left, top, right, bottom.
 */
package com.evdarex.uikit.transform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Four float edges; the units and meaning are the caller's (the guide dialog reads them as margins
 * in dp). Parcelable so it can go into fragment arguments.
 */
public class Rect implements Parcelable {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public Rect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Reads the floats in exactly the order writeToParcel wrote them; reordering either side would
     * silently swap edges.
     */
    protected Rect(Parcel in) {
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
    }

    /**
     * Parcelable needs this to rebuild instances; newArray returns an array of nulls of the given
     * size.
     */
    public static final Creator<Rect> CREATOR = new Creator<Rect>() {
        @Override
        public Rect createFromParcel(Parcel in) {
            return new Rect(in);
        }

        @Override
        public Rect[] newArray(int size) {
            return new Rect[size];
        }
    };

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Zero, since only plain floats are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
    }
}
