/*
 * Video record whose fields are carried across a Parcel in a fixed order by the protected
 * constructor and writeToParcel; getters and setters copy fields without validation.
 */
package com.service.newsfeed.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDaoDataBean implements Parcelable{
    private Long dbID;// VideoDaoDataBean数据库主键

    private Long id;// 视频的id

    private float progress;//进度

    private int categoryID;// 分类的id

    private float second;//record的秒数

    private String playUrl;

    private String article_title;

    private int duration;

    private String thumbnailUrl;

    private String resolutions;

    /**
     * Reads in the same order writeToParcel writes: two nullable Longs, then progress, categoryID,
     * second, playUrl, article_title, duration, thumbnailUrl and resolutions; changing one side
     * alone shifts every later field.
     */
    protected VideoDaoDataBean(Parcel in) {
        // Each nullable Long is preceded by a flag byte, 0 for null and 1 for a following long.
        if (in.readByte() == 0) {
            dbID = null;
        } else {
            dbID = in.readLong();
        }
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        // Primitive fields carry no flag and always occupy their slot, holding zero when never
        // set.
        progress = in.readFloat();
        categoryID = in.readInt();
        second = in.readFloat();
        // readString returns null for strings written as null, so null URLs and titles survive the
        // round trip.
        playUrl = in.readString();
        article_title = in.readString();
        duration = in.readInt();
        thumbnailUrl = in.readString();
        resolutions = in.readString();
    }

    /**
     * Lets Parcel consumers rebuild instances; newArray just allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<VideoDaoDataBean> CREATOR = new Creator<VideoDaoDataBean>() {
        @Override
        public VideoDaoDataBean createFromParcel(Parcel in) {
            return new VideoDaoDataBean(in);
        }

        @Override
        public VideoDaoDataBean[] newArray(int size) {
            return new VideoDaoDataBean[size];
        }
    };

    /**
     * Full constructor that assigns every field as given; both Longs may be null.
     */
    public VideoDaoDataBean(Long dbID, Long id, float progress, int categoryID,
            float second, String playUrl, String article_title, int duration,
            String thumbnailUrl, String resolutions) {
        this.dbID = dbID;
        this.id = id;
        this.progress = progress;
        this.categoryID = categoryID;
        this.second = second;
        this.playUrl = playUrl;
        this.article_title = article_title;
        this.duration = duration;
        this.thumbnailUrl = thumbnailUrl;
        this.resolutions = resolutions;
    }

    /**
     * No-arg constructor leaves the Longs and strings null and the numbers zero.
     */
    public VideoDaoDataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: dbID null and id 42 write byte 0, byte 1, long 42, so the reader restores dbID
        // null and id 42.
        if (dbID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dbID);
        }
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeFloat(progress);
        dest.writeInt(categoryID);
        dest.writeFloat(second);
        dest.writeString(playUrl);
        dest.writeString(article_title);
        dest.writeInt(duration);
        dest.writeString(thumbnailUrl);
        dest.writeString(resolutions);
    }
    /**
     * Accessors do no checks; getDbID and getId may return null.
     */
    public Long getDbID() {
        return this.dbID;
    }
    public void setDbID(Long dbID) {
        this.dbID = dbID;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public float getProgress() {
        return this.progress;
    }
    public void setProgress(float progress) {
        this.progress = progress;
    }
    public int getCategoryID() {
        return this.categoryID;
    }
    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }
    public float getSecond() {
        return this.second;
    }
    public void setSecond(float second) {
        this.second = second;
    }
    public String getPlayUrl() {
        return this.playUrl;
    }
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
    public String getArticle_title() {
        return this.article_title;
    }
    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }
    public int getDuration() {
        return this.duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
    public String getResolutions() {
        return this.resolutions;
    }
    public void setResolutions(String resolutions) {
        this.resolutions = resolutions;
    }



}
