package com.evdarex.datacenter.proxy.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ordered list of search history entries, newest first when added through unshiftHistory. It is
 * Parcelable, so it can be written to and read back from a Parcel.
 */
public class SearchHistories implements Parcelable {
    private List<SearchHistory> histories;

    public SearchHistories(){
        histories = new ArrayList<>();
    }

    /**
     * Deep copy: each entry is copied, so editing the copy's entries never touches other's.
     */
    public SearchHistories(SearchHistories other){
        histories = new ArrayList<>();
        for (SearchHistory history: other.histories) {
            histories.add(new SearchHistory(history));
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here. unshiftHistory then
     * needs it to be non-null and modifiable.
     */
    public void setHistories(List<SearchHistory> histories) {
        this.histories = histories;
    }

    /**
     * Inserts at index 0, with no duplicate check and no size limit.
     */
    public void unshiftHistory(SearchHistory history){
        histories.add(0, history);
    }

    public List<SearchHistory> getHistories(){
        return histories;
    }

    private SearchHistories(Parcel in){
        SearchHistory[] histories = in.createTypedArray(SearchHistory.CREATOR);
        // A null array becomes an empty list, so the instance always holds a list after
        // unparcelling.
        if (histories == null) {
            this.histories = new ArrayList<>();
        } else {
            // Wrapped in an ArrayList because Arrays.asList is fixed-size, and unshiftHistory
            // would throw on it.
            this.histories = new ArrayList<>(Arrays.asList(histories));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SearchHistory[] histories = new SearchHistory[this.histories.size()];
        this.histories.toArray(histories);
        dest.writeTypedArray(histories, flags);
    }

    public static final Parcelable.Creator<SearchHistories> CREATOR = new Parcelable.Creator<SearchHistories>(){

        @Override
        public SearchHistories createFromParcel(Parcel source) {
            return new SearchHistories(source);
        }

        @Override
        public SearchHistories[] newArray(int size) {
            return new SearchHistories[size];
        }
    };

    public static class SearchHistory implements Parcelable {
        private String content;
        private long time;

        public SearchHistory(){

        }

        public SearchHistory(SearchHistory other){
            this.content = other.content;
            this.time = other.time;
        }

        public void setContent(String content){
            this.content = content;
        }

        public String getContent(){
            return content;
        }

        public void setTime(long time){
            this.time = time;
        }

        public long getTime(){
            return time;
        }

        /**
         * Reads content and then time, the same order writeToParcel writes them. Changing one
         * order without the other corrupts the entry.
         */
        private SearchHistory(Parcel in){
            content = in.readString();
            time = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeLong(time);
        }

        public static final Parcelable.Creator<SearchHistory> CREATOR = new Parcelable.Creator<SearchHistory>(){

            @Override
            public SearchHistory createFromParcel(Parcel source) {
                return new SearchHistory(source);
            }

            @Override
            public SearchHistory[] newArray(int size) {
                return new SearchHistory[size];
            }
        };
    }
}
