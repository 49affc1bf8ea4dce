/*
 * Holds a channel id and title, and can be passed on either as a Serializable or as a Parcelable.
 * writeToParcel writes the id and then the text. The protected constructor reads them back in the
 * same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One news channel (tab) of the channel menu: its id, sent back as the channel of a feed request,
 * and its title text.
 */
public class NewsChannelDataBean implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String text;

    public NewsChannelDataBean() {
    }

    /**
     * The read order must match writeToParcel; swapping these two lines would misread both fields.
     */
    protected NewsChannelDataBean(Parcel in) {
        id = in.readInt();
        text = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special contents flag is set.
        return 0;
    }

    public static final Creator<NewsChannelDataBean> CREATOR = new Creator<NewsChannelDataBean>() {
        @Override
        public NewsChannelDataBean createFromParcel(Parcel in) {
            return new NewsChannelDataBean(in);
        }

        @Override
        public NewsChannelDataBean[] newArray(int size) {
            return new NewsChannelDataBean[size];
        }
    };
}
