/*
 * Holds an activity the user joins (id, name, tags, site, contact type and time) and moves it
 * through Android's Parcel. writeToParcel and the private constructor must agree on order and on
 * how each type is written, with tags as a string array.
 */
package com.evdarex.sliao.ui.find.activeAndParty.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinActivityBean implements Parcelable {
    private long id;
    private String name;
    /**
     * May be null; the Parcel round trip keeps a null array null.
     */
    private String[] tags;
    private String site;
    private int contactType;
    /**
     * Kept as a string, not parsed into a date.
     */
    private String time;

    public JoinActivityBean() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Reads long, string, string array, string, int, string, matching writeToParcel step for step.
     */
    private JoinActivityBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // Pairs with writeStringArray; a null array written there comes back as null here.
        tags = in.createStringArray();
        site = in.readString();
        contactType = in.readInt();
        time = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it unparcels the bean.
     */
    public static final Creator<JoinActivityBean> CREATOR = new Creator<JoinActivityBean>() {
        @Override
        public JoinActivityBean createFromParcel(Parcel in) {
            return new JoinActivityBean(in);
        }

        @Override
        public JoinActivityBean[] newArray(int size) {
            return new JoinActivityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in the constructor at the same position.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeStringArray(tags);
        dest.writeString(site);
        dest.writeInt(contactType);
        dest.writeString(time);
    }
}
