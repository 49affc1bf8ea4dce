/*
 * Holds one search entry (id, title text and date) as Parcelable public fields; SearchHistoryDao
 * stores them in SEARCH_HISTORY, where every column may be null.
 */
package com.draledor.browser.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHistory implements Parcelable {

    public Long id;
    public String title;
    public Long search_date;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String title, Long searchDate) {
        this.id = id;
        this.title = title;
        this.search_date = searchDate;
    }

    protected SearchHistory(Parcel in) {
        // Fields are read in the order writeToParcel writes them, and readValue restores null for
        // either Long.
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        search_date = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
        @Override
        public SearchHistory createFromParcel(Parcel in) {
            return new SearchHistory(in);
        }

        @Override
        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Changing this order without changing the Parcel constructor shifts every field read
        // after the change.
        parcel.writeValue(id);
        parcel.writeString(title);
        parcel.writeValue(search_date);
    }
}
