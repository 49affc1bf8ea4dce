/*
 * Holds the body fields of a push message and carries them between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * fourteen strings, four ints, then enabled as an int flag. Parcel data has no field names, so the
 * two methods must change together or every later value shifts. CREATOR is the hook the framework
 * uses to rebuild instances.
 */
package com.draledor.browser.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于获取push信息的body部分
 */

public class PushMessageBody implements Parcelable {

    public String userGroupId;

    public String contentId;

    public String linkUrl;

    public String imageUrl;

    public String extra;

    public String actionUrl;

    public String action_main;

    public String description;

    public String summary;

    public String tag;

    public String title;

    public String channel;

    public String buttonText;

    public String buttonAction;

    public int cardStyle;

    public int priority;

    public int messageType;

    public int expireTime;

    /**
     * Defaults to true for the no-argument constructor; through a Parcel it travels as 1 or 0, and
     * any value other than 1 reads back as false.
     */
    public boolean enabled = true;

    public static final int STYLE_BIG_CARD = 1;
    public static final int STYLE_SMALL_CARD = 2;
    public static final int STYLE_COMMAND_MODE = 3;

    /**
     * Leaves strings null and ints zero, with enabled true, for callers that fill the public
     * fields directly.
     */
    public PushMessageBody() {
    }

    protected PushMessageBody(Parcel in) {
        userGroupId = in.readString();
        contentId = in.readString();
        linkUrl = in.readString();
        imageUrl = in.readString();
        extra = in.readString();
        actionUrl = in.readString();
        action_main = in.readString();
        description = in.readString();
        summary = in.readString();
        tag = in.readString();
        title = in.readString();
        channel = in.readString();
        buttonText = in.readString();
        buttonAction = in.readString();
        cardStyle = in.readInt();
        priority = in.readInt();
        messageType = in.readInt();
        expireTime = in.readInt();
        enabled = (in.readInt() == 1);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(userGroupId);
        parcel.writeString(contentId);
        parcel.writeString(linkUrl);
        parcel.writeString(imageUrl);
        parcel.writeString(extra);
        parcel.writeString(actionUrl);
        parcel.writeString(action_main);
        parcel.writeString(description);
        parcel.writeString(summary);
        parcel.writeString(tag);
        parcel.writeString(title);
        parcel.writeString(channel);
        parcel.writeString(buttonText);
        parcel.writeString(buttonAction);
        parcel.writeInt(cardStyle);
        parcel.writeInt(priority);
        parcel.writeInt(messageType);
        parcel.writeInt(expireTime);
        parcel.writeInt(enabled ? 1 : 0);
    }

    /**
     * No file descriptors are carried, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel defers to the protected constructor, and newArray
     * gives an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PushMessageBody> CREATOR = new Parcelable.Creator<PushMessageBody>() {
        public PushMessageBody createFromParcel(Parcel in) {
            return new PushMessageBody(in);
        }

        public PushMessageBody[] newArray(int size) {
            return new PushMessageBody[size];
        }
    };
}
