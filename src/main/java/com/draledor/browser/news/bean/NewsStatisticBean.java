/*
 * Carries the fields of one news statistics record so it can be passed between Android components
 * as a Parcelable. writeToParcel writes fourteen strings and one optional long in a fixed order.
 * The Parcel constructor, reached through CREATOR, reads them back in exactly that order. The
 * public no-argument constructor and the setters build a record field by field, and the getters
 * read it back.
 */
package com.draledor.browser.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsStatisticBean implements Parcelable {
    private String contentId;
    private String sessionId;
    private String contentType;
    private String contentSource;
    private String contentPartner;
    private String partnerId;
    /**
     * Kept as a string, not a number, so it travels through the parcel with writeString like the
     * other text fields.
     */
    private String position;
    private String flag;
    /**
     * Boxed so it can be absent; the parcel format marks absence with a flag byte, not a sentinel
     * value.
     */
    private Long duration;
    private String contentChannelId;
    private String categoryId;
    private String subClassId;
    private String strategy;
    private String fromSource;
    private String toDestination;

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering or adding a field
     * on only one side shifts every later read onto the wrong value.
     */
    protected NewsStatisticBean(Parcel in) {
        contentId = in.readString();
        sessionId = in.readString();
        contentType = in.readString();
        contentSource = in.readString();
        contentPartner = in.readString();
        partnerId = in.readString();
        position = in.readString();
        flag = in.readString();
        // A 0 byte means no long follows; any other byte means the next value read is the
        // duration.
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readLong();
        }
        contentChannelId = in.readString();
        categoryId = in.readString();
        subClassId = in.readString();
        strategy = in.readString();
        fromSource = in.readString();
        toDestination = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so string fields need no
        // flag byte.
        dest.writeString(contentId);
        dest.writeString(sessionId);
        dest.writeString(contentType);
        dest.writeString(contentSource);
        dest.writeString(contentPartner);
        dest.writeString(partnerId);
        dest.writeString(position);
        dest.writeString(flag);
        // For a null duration this writes only the byte 0; for 5000 it writes 1 and then 5000, and
        // the reader mirrors both cases.
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(duration);
        }
        dest.writeString(contentChannelId);
        dest.writeString(categoryId);
        dest.writeString(subClassId);
        dest.writeString(strategy);
        dest.writeString(fromSource);
        dest.writeString(toDestination);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    /**
     * The platform rebuilds instances from a parcel through this field, which is why it must be
     * public, static, final and named CREATOR.
     */
    public static final Creator<NewsStatisticBean> CREATOR = new Creator<NewsStatisticBean>() {
        @Override
        public NewsStatisticBean createFromParcel(Parcel in) {
            return new NewsStatisticBean(in);
        }

        @Override
        public NewsStatisticBean[] newArray(int size) {
            return new NewsStatisticBean[size];
        }
    };

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentSource() {
        return contentSource;
    }

    public void setContentSource(String contentSource) {
        this.contentSource = contentSource;
    }

    public String getContentPartner() {
        return contentPartner;
    }

    public void setContentPartner(String contentPartner) {
        this.contentPartner = contentPartner;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getContentChannelId() {
        return contentChannelId;
    }

    public void setContentChannelId(String contentChannelId) {
        this.contentChannelId = contentChannelId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubClassId() {
        return subClassId;
    }

    public void setSubClassId(String subClassId) {
        this.subClassId = subClassId;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public String getToDestination() {
        return toDestination;
    }

    public void setToDestination(String toDestination) {
        this.toDestination = toDestination;
    }

    /**
     * Empty record; every field starts null until a setter fills it.
     */
    public NewsStatisticBean() {
    }
}
