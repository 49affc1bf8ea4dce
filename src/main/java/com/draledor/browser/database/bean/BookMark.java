/*
 * Holds one bookmark row as public mutable fields and flattens it into an Android Parcel so it can
 * be passed between components; BookMarkDao maps the same seven fields to the BOOK_MARK table. The
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order.
 */
package com.draledor.browser.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookMark implements Parcelable {

    /**
     * Null until the row is inserted; the DAO then fills it with the generated row id.
     */
    public Long id;
    public String title;
    public String url;
    public Long date;
    public int visit_count;
    public byte[] favicon;
    public String touchicon_url;

    public BookMark() {
    }

    public BookMark(Long id, String title, String url, Long date, int visitCount, byte[] favicon, String touchiconUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
        this.visit_count = visitCount;
        this.favicon = favicon;
        this.touchicon_url = touchiconUrl;
    }

    protected BookMark(Parcel in) {
        // The reads mirror writeToParcel field by field; the boxed Longs go through readValue so
        // that a null id or date survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        url = in.readString();
        date = (Long) in.readValue(Long.class.getClassLoader());
        visit_count = in.readInt();
        favicon = in.createByteArray();
        touchicon_url = in.readString();
    }

    public static final Creator<BookMark> CREATOR = new Creator<BookMark>() {
        @Override
        public BookMark createFromParcel(Parcel in) {
            return new BookMark(in);
        }

        @Override
        public BookMark[] newArray(int size) {
            return new BookMark[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeValue(date);
        parcel.writeInt(visit_count);
        parcel.writeByteArray(favicon);
        parcel.writeString(touchicon_url);
    }
}
