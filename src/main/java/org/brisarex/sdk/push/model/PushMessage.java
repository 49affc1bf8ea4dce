/*
 * A push message row and its field set, which can be built from a database cursor, from a JSON
 * object with a server time, or from a parcel. existsInDb looks up a message in the push_messages
 * table by its remote id. Writing to and reading from a parcel use one fixed field order, and
 * toKeyString joins the same fields into a single string.
 */
package org.brisarex.sdk.push.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.PushDatabase;

public class PushMessage implements Parcelable {
    private static final String TAG = "push.w.bind.PM";
    private static final boolean DEBUG = false;

    /**
     * Stays -1 for messages built by fromJson or by the constructor; only fromCursor fills it from
     * the "_id" column.
     */
    public long mLocalMessageId = -1L;
    public String mRemoteMessageId = null;
    public long mRemoteMessageTime = 0L;
    public int mMessageType;
    public String mMessageBody = null;
    public int mStatus = -1;
    public long mServerTime = 0;
    public int mModule = 0;
    public long mMsgExpire;

    /**
     * The write order must match the reads in createFromParcel. mServerTime is not written, so it
     * is 0 on an unparcelled copy.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mLocalMessageId);
        dest.writeString(mRemoteMessageId);
        dest.writeLong(mRemoteMessageTime);
        dest.writeString(mMessageBody);
        dest.writeInt(mStatus);
        dest.writeInt(mModule);
        dest.writeInt(mMessageType);
        dest.writeLong(mMsgExpire);
    }

    public final static Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        public final PushMessage createFromParcel(Parcel in) {
            PushMessage pushMsg = new PushMessage();
            pushMsg.mLocalMessageId = in.readLong();
            pushMsg.mRemoteMessageId = in.readString();
            pushMsg.mRemoteMessageTime = in.readLong();
            pushMsg.mMessageBody = in.readString();
            pushMsg.mStatus = in.readInt();
            pushMsg.mModule = in.readInt();
            pushMsg.mMessageType = in.readInt();
            pushMsg.mMsgExpire = in.readLong();
            return pushMsg;
        }

        public final PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it to a row
     * first. mMsgExpire and mServerTime keep their defaults, and a null cursor yields null.
     */
    public static PushMessage fromCursor(Cursor cursor) {
        if (cursor != null) {
            PushMessage pushMessage = new PushMessage();
            pushMessage.mLocalMessageId = cursor.getLong(cursor.getColumnIndex("_id"));
            pushMessage.mRemoteMessageId = cursor.getString(cursor.getColumnIndex("msg_id"));
            pushMessage.mRemoteMessageTime = cursor.getLong(cursor.getColumnIndex("msg_servertime"));
            pushMessage.mMessageBody = cursor.getString(cursor.getColumnIndex("msg_content"));
            pushMessage.mStatus = cursor.getInt(cursor.getColumnIndex("msg_status"));
            pushMessage.mModule = cursor.getInt(cursor.getColumnIndex("msg_module"));
            pushMessage.mMessageType = cursor.getInt(cursor.getColumnIndex("msg_type"));
            return pushMessage;
        }
        return null;
    }

    public final String toKeyString() {
        StringBuilder strBuilder = new StringBuilder();
        // The fields are joined with no separators, and a null string shows as "null". Local id 5,
        // remote "a", time 10, body "hi", status -1, module 0 and type 2 give "5a10hi-102".
        strBuilder.append(mLocalMessageId)
                .append(mRemoteMessageId)
                .append(mRemoteMessageTime)
                .append(mMessageBody)
                .append(mStatus)
                .append(mModule)
                .append(mMessageType);
        return strBuilder.toString();
    }

    public static boolean existsInDb(Context context, PushMessage pushMessage) {
        SQLiteDatabase database = PushDatabase.openForRead(context);
        String selection = new StringBuilder()
                .append("msg_id")
                .append("=? ").toString();
        // Matches rows by msg_id using the bound remote id, fetching all columns.
        Cursor cursor = database.query(
                "push_messages", null, selection,
                new String[]{pushMessage.mRemoteMessageId}, null, null, null);
        if (cursor != null) {
            // Finding any row is enough to return true; the cursor is closed on both the found and
            // the not-found paths.
            if (cursor.moveToFirst()) {
                cursor.close();
                //表示已经插入
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public static PushMessage fromJson(JSONObject data, long serverTime) throws Exception {
        // The opt getters give "" for a missing string and 0 for a missing number, so absent keys
        // never throw here.
        String msgId = data.optString("messageId");
        int module = data.optInt("module");
        String msgBody = data.optString("body");
        long time = data.optLong("time");
        long validTime = data.optLong("validtime");
        int messageType = data.optInt("messageType");
        // A server time of 0 falls back to the message's own time: with serverTime 0 and time
        // 1700, mServerTime becomes 1700.
        if (serverTime == 0) {
            serverTime = time;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage.mRemoteMessageId = msgId;
        pushMessage.mModule = module;
        pushMessage.mMessageBody = msgBody;
        pushMessage.mRemoteMessageTime = time;
        pushMessage.mMsgExpire = validTime;
        pushMessage.mMessageType = messageType;
        pushMessage.mServerTime = serverTime;
        return pushMessage;
    }

    public int describeContents() {
        return 0;
    }
}
