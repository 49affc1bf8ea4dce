/*
 * Payload for a direct GCM message, always reporting type 2. Only the receiver and the body go
 * into a parcel, so mBundle is null on an unparcelled copy.
 */
package org.brisarex.sdk.push.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PushPayload;

public class DirectMessage implements PushPayload, Parcelable {
    public Bundle mBundle = null;
    public String mMessageBody = null;
    private String mReceiver = null;

    @Override
    public final int getMessageType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, receiver then body, must match the read order in fromParcel.
        dest.writeString(this.mReceiver);
        dest.writeString(this.mMessageBody);
    }

    public final static Parcelable.Creator<DirectMessage> CREATOR = new Parcelable.Creator<DirectMessage>() {
        public final DirectMessage createFromParcel(Parcel in) {
            DirectMessage message = new DirectMessage();
            // The returned object is the one built by fromParcel.
            return (DirectMessage) fromParcel(in);
        }

        public final DirectMessage[] newArray(int size) {
            return new DirectMessage[size];
        }
    };

    public static PushPayload fromParcel(final Parcel in) {
        DirectMessage message = new DirectMessage();
        message.mReceiver = in.readString();
        message.mMessageBody = in.readString();
        return message;
    }

}
