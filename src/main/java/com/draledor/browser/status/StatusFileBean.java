/*
 * Holds one status media file's name, path, media type, modification time, size and selection
 * flag, and carries them across a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, with selected packed into a single byte.
 */
package com.draledor.browser.status;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusFileBean implements Parcelable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;

    public String fileName = "";
    public String filePath = "";
    /**
     * The default -1 matches neither TYPE_VIDEO nor TYPE_IMAGE, which marks a bean whose type has
     * not been set.
     */
    public int mediaType = -1;  // 0代表视频，1是图片
    public long lastModified = 0;
    public long fileSize = 0;

    /**
     * The flag is package-private, so only classes in this package read or toggle it.
     */
    boolean selected = false;


    protected StatusFileBean(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        mediaType = in.readInt();
        lastModified = in.readLong();
        fileSize = in.readLong();

        // Any nonzero byte reads as selected, and writeToParcel writes only 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<StatusFileBean> CREATOR = new Creator<StatusFileBean>() {
        @Override
        public StatusFileBean createFromParcel(Parcel in) {
            return new StatusFileBean(in);
        }

        @Override
        public StatusFileBean[] newArray(int size) {
            return new StatusFileBean[size];
        }
    };

    public StatusFileBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(mediaType);
        dest.writeLong(lastModified);
        dest.writeLong(fileSize);

        // The selected flag is written last to match the read order in the Parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
