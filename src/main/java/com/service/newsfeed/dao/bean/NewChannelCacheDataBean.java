/*
 * Cached channel-list record persisted through NewChannelCacheDataBeanDao and passable between
 * Android components as a Parcelable; channelList is held as a single string.
 */
package com.service.newsfeed.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewChannelCacheDataBean implements Parcelable {

    /**
     * Boxed so it can be null before insert; the DAO fills it with the new row id.
     */
    private  Long id;

    /**
     * 频道list
     */
    private  String channelList;

    private  String  channelLanguage;

    /**
     * Plain int rather than boxed, matching the NOT NULL IS_DEFAULT column; it defaults to 0.
     */
    private int isDefault;

    public NewChannelCacheDataBean(Long id, String channelList, String channelLanguage, int isDefault) {
        this.id = id;
        this.channelList = channelList;
        this.channelLanguage = channelLanguage;
        this.isDefault = isDefault;
    }

    public NewChannelCacheDataBean() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or every later field is
     * misread.
     */
    protected NewChannelCacheDataBean(Parcel in) {
        // A flag byte precedes id: 0 means null and no long follows, 1 means a long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        channelList = in.readString();
        channelLanguage = in.readString();
        isDefault = in.readInt();
    }

    public static final Creator<NewChannelCacheDataBean> CREATOR = new Creator<NewChannelCacheDataBean>() {
        @Override
        public NewChannelCacheDataBean createFromParcel(Parcel in) {
            return new NewChannelCacheDataBean(in);
        }

        @Override
        public NewChannelCacheDataBean[] newArray(int size) {
            return new NewChannelCacheDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: id null writes only byte 0, while id 7 writes byte 1 then 7; the Parcel
        // constructor mirrors this.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(channelList);
        dest.writeString(channelLanguage);
        dest.writeInt(isDefault);
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getChannelList() {
        return this.channelList;
    }
    public void setChannelList(String channelList) {
        this.channelList = channelList;
    }
    public String getChannelLanguage() {
        return this.channelLanguage;
    }
    public void setChannelLanguage(String channelLanguage) {
        this.channelLanguage = channelLanguage;
    }

    public int getIsDefault() {
        return this.isDefault ;
    }
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
