/*
 * Holds a single punishment count and makes it Parcelable, so the object can be passed through an
 * Android Parcel or Bundle.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfoBean implements Parcelable {
    private int punishNum;

    public TaskInfoBean() {
    }

    public void setPunishNum(int punishNum) {
        this.punishNum = punishNum;
    }

    public int getPunishNum() {
        return punishNum;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. A field added to only one of
     * the two methods would shift every later read.
     */
    protected TaskInfoBean(Parcel in) {
        punishNum = in.readInt();
    }

    public static final Creator<TaskInfoBean> CREATOR = new Creator<TaskInfoBean>() {
        @Override
        public TaskInfoBean createFromParcel(Parcel in) {
            return new TaskInfoBean(in);
        }

        @Override
        public TaskInfoBean[] newArray(int size) {
            return new TaskInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(punishNum);
    }
}
