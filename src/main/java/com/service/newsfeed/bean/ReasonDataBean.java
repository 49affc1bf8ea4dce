/*
 * Holds a single text string and carries it through an Android Parcel: writeToParcel writes the
 * string, the parcel constructor reads it back, and CREATOR is the entry point used when
 * unparceling.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReasonDataBean implements Parcelable {
    private String text;

    protected ReasonDataBean(Parcel in) {
        // A text written as null reads back as null, so getText can return null after a round
        // trip.
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ReasonDataBean(String text) {
        this.text = text;
    }

    public ReasonDataBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReasonDataBean> CREATOR = new Creator<ReasonDataBean>() {
        @Override
        public ReasonDataBean createFromParcel(Parcel in) {
            return new ReasonDataBean(in);
        }

        @Override
        public ReasonDataBean[] newArray(int size) {
            return new ReasonDataBean[size];
        }
    };

}
