/*
 * Holds a Parcelable snapshot of one download record so it can be passed between Android
 * components. It is built by copying from a DownloadInfo, or rebuilt from a Parcel through
 * CREATOR. The Parcel constructor and writeToParcel must keep the same field order, because a
 * Parcel has no field names.
 */
package com.bralerex.downloadlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class VidDownloadInfo implements Parcelable {

    /**
     * 下载id
     */
    public long mId;

    /**
     * 当前下载状态
     */
    public int mStatus;

    /**
     * 文件名
     */
    public String mFileName;

    /**
     * 标题
     */
    public String mTitle;

    /**
     * 失败信息
     */
    public String mFailedMsg;

    /**
     * MIME类型
     */
    public String mMimeType;

    /**
     * 下载错误影响Http状态码
     */
    public int mHttpCode;

    /**
     * 当前下载字节
     */
    public long mCurrentByte;

    /**
     * 下载总字节
     */
    public long mTotalByte;

    /**
     * 时间
     */
    public long mTime;

    /**
     * 下载控制状态
     */
    public int mControl;

    /**
     * 支持的网络
     */
    public int mSupportNetWork;

    /**
     * url
     */
    public String mMediaUrl;

    /**
     * Each field is copied one to one from the matching DownloadInfo field, and
     * allowedNetworkTypes becomes mSupportNetWork.
     */
    public VidDownloadInfo(DownloadInfo downloadInfo) {
        mTime = downloadInfo.time;
        mTitle = downloadInfo.title;
        mMimeType = downloadInfo.mimeType;
        mStatus = downloadInfo.status;
        mFileName = downloadInfo.fileName;
        mCurrentByte = downloadInfo.currentBytes;
        mTotalByte = downloadInfo.totalBytes;
        // The download info supplies no HTTP code or failure message, so these start as -1 and an
        // empty string.
        mHttpCode = -1;
        mFailedMsg = "";
        mId = downloadInfo.id;
        mControl = downloadInfo.control;
        mSupportNetWork = downloadInfo.allowedNetworkTypes;
        mMediaUrl = downloadInfo.mediaUrl;
    }

    public VidDownloadInfo() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them: time, title, mime type, id,
     * status, failure message, HTTP code, file name, current bytes, total bytes, control, network
     * types, URL. Changing the order on only one side shifts every later value into the wrong
     * field.
     */
    public VidDownloadInfo(Parcel in) {
        mTime = in.readLong();
        mTitle = in.readString();
        mMimeType = in.readString();
        mId = in.readLong();
        mStatus = in.readInt();
        mFailedMsg = in.readString();
        mHttpCode = in.readInt();
        mFileName = in.readString();
        mCurrentByte = in.readLong();
        mTotalByte = in.readLong();
        mControl = in.readInt();
        mSupportNetWork = in.readInt();
        mMediaUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTime);
        dest.writeString(mTitle);
        dest.writeString(mMimeType);
        dest.writeLong(mId);
        dest.writeInt(mStatus);
        dest.writeString(mFailedMsg);
        dest.writeInt(mHttpCode);
        dest.writeString(mFileName);
        dest.writeLong(mCurrentByte);
        dest.writeLong(mTotalByte);
        dest.writeInt(mControl);
        dest.writeInt(mSupportNetWork);
        dest.writeString(mMediaUrl);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only id, title, file name, status, mime type, failure message, HTTP code and current
        // bytes appear. Total bytes, time, control, network types and URL are left out of the
        // text.
        builder.append("mId = ").append(mId).append(", title=").append(mTitle).append(", mFileName=")
                .append(mFileName).append(", mStatus=").append(mStatus).append(", mMimeType=")
                .append(mMimeType).append(", mFailMsg=").append(mFailedMsg).append(", httpCode=")
                .append(mHttpCode).append(", currentByte=").append(mCurrentByte);
        return builder.toString();
    }

    /**
     * Android finds this static CREATOR field by name when unmarshalling. createFromParcel hands
     * the Parcel to the Parcel constructor, and newArray sizes arrays for bulk reads.
     */
    public static final Parcelable.Creator<VidDownloadInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public VidDownloadInfo createFromParcel(Parcel in) {
            return new VidDownloadInfo(in);
        }

        @Override
        public VidDownloadInfo[] newArray(int size) {
            return new VidDownloadInfo[size];
        }
    };
}
