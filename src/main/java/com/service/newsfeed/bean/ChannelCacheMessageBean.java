/*
 * Bundles a cached channel list with its language and a default flag so they can cross Android
 * component boundaries as one Parcelable. writeToParcel writes the three fields in a set order,
 * and the Parcel constructor reads them back in that same order. CREATOR is the entry point the
 * platform uses to rebuild instances from a Parcel.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChannelCacheMessageBean implements Parcelable {
    private List<NewsChannelDataBean> newsChannelDataBeanList;
    private String channelLanguage;
    private int isDefault;

    /**
     * Reads in exactly the order writeToParcel writes: list, then string, then int. Reordering
     * either side shifts every later read onto the wrong bytes.
     */
    protected ChannelCacheMessageBean(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        newsChannelDataBeanList = in.createTypedArrayList(NewsChannelDataBean.CREATOR);
        channelLanguage = in.readString();
        isDefault = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(newsChannelDataBeanList);
        dest.writeString(channelLanguage);
        dest.writeInt(isDefault);
    }


    @Override
    public int describeContents() {
        // Returns 0 because none of the fields hold file descriptors.
        return 0;
    }

    public List<NewsChannelDataBean> getNewsChannelDataBeanList() {
        return newsChannelDataBeanList;
    }

    public void setNewsChannelDataBeanList(List<NewsChannelDataBean> newsChannelDataBeanList) {
        this.newsChannelDataBeanList = newsChannelDataBeanList;
    }

    public String getChannelLanguage() {
        return channelLanguage;
    }

    public void setChannelLanguage(String channelLanguage) {
        this.channelLanguage = channelLanguage;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Leaves the list and language null and isDefault at 0 until the setters or the three-argument
     * constructor fill them.
     */
    public ChannelCacheMessageBean() {

    }

    public ChannelCacheMessageBean(List<NewsChannelDataBean> newsChannelDataBeanList, String channelLanguage, int isDefault) {
        this.newsChannelDataBeanList = newsChannelDataBeanList;
        this.channelLanguage = channelLanguage;
        this.isDefault = isDefault;
    }

    /**
     * Parcelable requires a public static CREATOR. createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<ChannelCacheMessageBean> CREATOR = new Creator<ChannelCacheMessageBean>() {
        @Override
        public ChannelCacheMessageBean createFromParcel(Parcel in) {
            return new ChannelCacheMessageBean(in);
        }

        @Override
        public ChannelCacheMessageBean[] newArray(int size) {
            return new ChannelCacheMessageBean[size];
        }
    };
}
