/*
 * Parcelable with no fields. writeToParcel writes nothing and createFromParcel reads nothing, so
 * each round trip yields a fresh empty instance. Any field added later must be written and read in
 * the same order in both methods.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortcutBean implements Parcelable
{
    public static final Creator<ShortcutBean> CREATOR = new Creator<ShortcutBean>()
    {
        @Override
        public ShortcutBean createFromParcel(Parcel source)
        {
            return new ShortcutBean();
        }

        @Override
        public ShortcutBean[] newArray(int size)
        {
            return new ShortcutBean[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
