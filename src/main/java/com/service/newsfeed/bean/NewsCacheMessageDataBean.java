/*
 * Pairs a list of NewsAndVideoBean items with an int channelId and writes both to an Android
 * Parcel, the typed list first and the id second. The parcel constructor reads in that same order,
 * so moving one write means moving the matching read.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsCacheMessageDataBean implements Parcelable {

    private List<NewsAndVideoBean> newsList;
    private int channelId;

    protected NewsCacheMessageDataBean(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so getNewsList can
        // return null after unparceling.
        newsList = in.createTypedArrayList(NewsAndVideoBean.CREATOR);
        channelId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(newsList);
        dest.writeInt(channelId);
    }

    public List<NewsAndVideoBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsAndVideoBean> newsList) {
        this.newsList = newsList;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public NewsCacheMessageDataBean() {
    }

    /**
     * Keeps the caller's list reference as given, without copying it.
     */
    public NewsCacheMessageDataBean(List<NewsAndVideoBean> newsList, int channelId) {
        this.newsList = newsList;
        this.channelId = channelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsCacheMessageDataBean> CREATOR = new Creator<NewsCacheMessageDataBean>() {
        @Override
        public NewsCacheMessageDataBean createFromParcel(Parcel in) {
            return new NewsCacheMessageDataBean(in);
        }

        @Override
        public NewsCacheMessageDataBean[] newArray(int size) {
            return new NewsCacheMessageDataBean[size];
        }
    };
}
