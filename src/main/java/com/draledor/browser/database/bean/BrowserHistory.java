/*
 * Carries one browsing-history entry as public fields and makes it Parcelable; BrowserHistoryDao
 * stores the same seven fields in BROWSER_HISTORY. The field layout matches BookMark, but the two
 * are separate types with separate tables.
 */
package com.draledor.browser.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrowserHistory implements Parcelable {

    /**
     * Null for an entry that has not been saved; the DAO sets it from the inserted row id.
     */
    public Long id;
    public String title;
    public String url;
    public Long date;
    public int visit_count;
    public byte[] favicon;
    public String touchicon_url;

    public BrowserHistory() {
    }

    public BrowserHistory(Long id, String title, String url, Long date, int visitCount, byte[] favicon, String touchiconUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
        this.visit_count = visitCount;
        this.favicon = favicon;
        this.touchicon_url = touchiconUrl;
    }

    protected BrowserHistory(Parcel in) {
        // This order must stay in step with writeToParcel. A null favicon is written as a missing
        // array, and createByteArray returns null for it.
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        url = in.readString();
        date = (Long) in.readValue(Long.class.getClassLoader());
        visit_count = in.readInt();
        favicon = in.createByteArray();
        touchicon_url = in.readString();
    }

    public static final Creator<BrowserHistory> CREATOR = new Creator<BrowserHistory>() {
        @Override
        public BrowserHistory createFromParcel(Parcel in) {
            return new BrowserHistory(in);
        }

        @Override
        public BrowserHistory[] newArray(int size) {
            return new BrowserHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue tags each boxed value with its type, which is why id and date can be null;
        // visit_count is a primitive and uses writeInt.
        parcel.writeValue(id);
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeValue(date);
        parcel.writeInt(visit_count);
        parcel.writeByteArray(favicon);
        parcel.writeString(touchicon_url);
    }
}
