/*
 * Parses the payload and skips entries that are not objects or are already stored. It inserts the
 * rest and notifies the handler at most once per call, only when at least one insert succeeded.
 * The database is opened only when a messages array is present.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.brisarex.sdk.push.model.PushMessage;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the messages of a push server answer {"servertime": S, "messages": [...]} that are not
 * stored yet, with status -1 (not handled), remembers the server time for the next fetch and tells
 * the client when something new arrived.
 */
public final class PayloadProcessor {
    private final Context context;
    private final String payload;
    private final PushMessageHandler handler;

    public PayloadProcessor(Context context, String payload, PushMessageHandler handler) {
        this.context = context;
        this.payload = payload;
        this.handler = handler;
    }

    public void process() throws Exception {
        // A payload that is not a JSON object throws here, before anything is written.
        JSONObject json = new JSONObject(payload);
        // optLong gives 0 for a missing key, which the check further down treats as no time,
        // keeping the previously stored one.
        long serverTime = json.optLong("servertime");
        JSONArray messages = json.optJSONArray("messages");
        int added = 0;
        if (messages != null) {
            // The handle is used for every insert of this answer and is not closed here.
            SQLiteDatabase db = PushDatabase.openForWrite(context);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject item = messages.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PushMessage message = PushMessage.fromJson(item, serverTime);
                // Messages already in the database are skipped, so processing the same answer
                // twice adds nothing and does not notify again.
                if (PushMessage.existsInDb(context, message)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("msg_id", message.mRemoteMessageId);
                values.put("msg_servertime", message.mServerTime);
                values.put("msg_content", message.mMessageBody);
                values.put("msg_status", -1);
                values.put("msg_module", message.mModule);
                values.put("msg_type", message.mMessageType);
                values.put("msg_localexpire", message.mMsgExpire);
                // insert returns -1 on failure; failed rows are not counted, so a batch in which
                // every insert fails triggers no notification.
                if (db.insert("push_messages", null, values) != -1) {
                    added++;
                }
            }
        }
        // Saved as text whether or not any message was new.
        if (serverTime > 0) {
            KeyValueStore.put(context, "push_server_time", String.valueOf(serverTime));
        }
        if (added > 0) {
            handler.notifyMessageReceived();
        }
    }
}
