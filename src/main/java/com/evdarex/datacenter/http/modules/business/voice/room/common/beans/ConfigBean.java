/*
 * Carries three arrays (column entries that each hold topic entries, plain strings, and hammer
 * entries) and makes the whole tree Parcelable so it can travel through an Android Parcel. Each
 * class writes its fields in writeToParcel and reads them back, in the same order, in a protected
 * Parcel constructor that its CREATOR calls. Nested arrays go out through writeTypedArray and come
 * back through createTypedArray with the element class's CREATOR, so a ConfigBean flattens into
 * columns, then their topics, then images, then hammers. Any field added to one side must be added
 * at the same position on the other.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable {
    private ColumnBean[] columns;
    private String[] images;
    private HammerBean[] hammers;

    /**
     * Leaves all three arrays null; callers fill them through the setters, while the Parcel
     * constructor below serves CREATOR.
     */
    public ConfigBean() {
    }

    /**
     * Reads must match writeToParcel exactly: columns, then images, then hammers. Swapping any two
     * would decode bytes written for a different field.
     */
    protected ConfigBean(Parcel in) {
        columns = in.createTypedArray(ColumnBean.CREATOR);
        images = in.createStringArray();
        hammers = in.createTypedArray(HammerBean.CREATOR);
    }

    public ColumnBean[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnBean[] columns) {
        this.columns = columns;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public HammerBean[] getHammers() {
        return hammers;
    }

    public void setHammers(HammerBean[] hammers) {
        this.hammers = hammers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to each ColumnBean's writeToParcel. writeTypedArray writes the
        // array length before the elements' own fields.
        dest.writeTypedArray(columns, flags);
        dest.writeStringArray(images);
        dest.writeTypedArray(hammers, flags);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this creator through the public static final field named CREATOR. Renaming or
     * hiding it stops the class from being unparcelled, including inside createTypedArray calls of
     * other classes.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            // Used when a Parcel needs a ConfigBean array of a known length; the slots start out
            // null.
            return new ConfigBean[size];
        }
    };

    /**
     * A column is parcelled as an int id, a string name and then its nested topic array, all
     * inline in the same parcel.
     */
    public static class ColumnBean implements Parcelable {
        private int id;
        private String name;
        private TopicBean[] topics;

        public ColumnBean() {
        }

        /**
         * Reads follow the order of writeToParcel below: int, string, then typed array. For a
         * column with id 3 and two topics, the parcel holds int 3, the name, length 2 and then
         * each topic's long and string.
         */
        protected ColumnBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            topics = in.createTypedArray(TopicBean.CREATOR);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public TopicBean[] getTopics() {
            return topics;
        }

        public void setTopics(TopicBean[] topics) {
            this.topics = topics;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            // The nested topics are written inside the column's own stretch of the parcel, so they
            // must be read back here, not later.
            dest.writeTypedArray(topics, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ColumnBean> CREATOR = new Creator<ColumnBean>() {
            @Override
            public ColumnBean createFromParcel(Parcel in) {
                return new ColumnBean(in);
            }

            @Override
            public ColumnBean[] newArray(int size) {
                return new ColumnBean[size];
            }
        };

        /**
         * Nested inside ColumnBean, so other code refers to it as ColumnBean.TopicBean; it is the
         * element type of the topics array.
         */
        public static class TopicBean implements Parcelable {
            private long id;
            private String name;

            public TopicBean() {
            }

            /**
             * Reads a long and then a string, mirroring writeToParcel. A topic with id 7 and name
             * "x" is written as long 7 then "x" and restored in that order.
             */
            protected TopicBean(Parcel in) {
                id = in.readLong();
                name = in.readString();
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

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * createTypedArray in ColumnBean's Parcel constructor uses this creator to rebuild
             * each topic element.
             */
            public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
                @Override
                public TopicBean createFromParcel(Parcel in) {
                    return new TopicBean(in);
                }

                @Override
                public TopicBean[] newArray(int size) {
                    return new TopicBean[size];
                }
            };
        }
    }

    /**
     * Sits directly in ConfigBean, not inside ColumnBean, and is parcelled as the last of
     * ConfigBean's three arrays.
     */
    public static class HammerBean implements Parcelable {
        private long id;
        private int type;

        public HammerBean() {
        }

        /**
         * Reads the long id before the int type. Reversing the order would split the long's bytes
         * across both fields.
         */
        protected HammerBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by createTypedArray at 160 to rebuild each hammer element.
         */
        public static final Creator<HammerBean> CREATOR = new Creator<HammerBean>() {
            @Override
            public HammerBean createFromParcel(Parcel in) {
                return new HammerBean(in);
            }

            @Override
            public HammerBean[] newArray(int size) {
                return new HammerBean[size];
            }
        };
    }
}
