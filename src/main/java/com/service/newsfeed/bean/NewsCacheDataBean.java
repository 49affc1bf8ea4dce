/*
 * Groups one NewsCacheMessageDataBean with a list of ChannelCacheMessageBean entries and carries
 * both through an Android Parcel. writeToParcel stores the message bean with writeParcelable and
 * then the channel list as a typed list, and the parcel constructor reads them back in that same
 * order.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @ClassName: NewsCacheDataBean
 * @Description:cache data
 */
public class NewsCacheDataBean implements Parcelable {

    private NewsCacheMessageDataBean newsCacheMessageDataBean;
    private List<ChannelCacheMessageBean> channelCacheInfoList;

    public NewsCacheMessageDataBean getNewsCacheMessageBean() {
        return newsCacheMessageDataBean;
    }

    public void setNewsCacheMessageBean(NewsCacheMessageDataBean newsCacheMessageDataBean) {
        this.newsCacheMessageDataBean = newsCacheMessageDataBean;
    }

    public List<ChannelCacheMessageBean> getChannelCacheInfoList() {
        return channelCacheInfoList;
    }

    public void setChannelCacheInfoList(List<ChannelCacheMessageBean> channelCacheInfoList) {
        this.channelCacheInfoList = channelCacheInfoList;
    }

    protected NewsCacheDataBean(Parcel in) {
        // readParcelable needs this class loader to find NewsCacheMessageDataBean's CREATOR; a
        // null written by writeParcelable reads back as null.
        newsCacheMessageDataBean = in.readParcelable(NewsCacheMessageDataBean.class.getClassLoader());
        // A typed list stores no class name per element, so this CREATOR must belong to the same
        // type that writeTypedList wrote.
        channelCacheInfoList = in.createTypedArrayList(ChannelCacheMessageBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(newsCacheMessageDataBean, flags);
        // Must stay after the message bean, because the parcel constructor reads the bean first
        // and the list second.
        dest.writeTypedList(channelCacheInfoList);
    }

    public NewsCacheDataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsCacheDataBean> CREATOR = new Creator<NewsCacheDataBean>() {
        @Override
        public NewsCacheDataBean createFromParcel(Parcel in) {
            return new NewsCacheDataBean(in);
        }

        @Override
        public NewsCacheDataBean[] newArray(int size) {
            return new NewsCacheDataBean[size];
        }
    };
}
