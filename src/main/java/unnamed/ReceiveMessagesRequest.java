/*
 * Runs on RequestQueue's single worker thread as a Task, which posts the JSON from body() to the
 * server address plus path(). The listener and factory builder passed in usually come from a
 * ResultCallbackBase, which turns the reply into a status code.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Response;

/**
 * Fetches the messages waiting for this client on the push server (/messages): those named by
 * the GCM notice, or all since the last server time when it named none.
 */
public final class ReceiveMessagesRequest extends RequestQueue.Task {
    private final String clientId;
    private final long lastPushTime;
    private final List<String> messageIds;

    /**
     * messageIds may be null; the list is read only when body() runs on the worker thread, so it
     * should not change after it is queued.
     */
    public ReceiveMessagesRequest(Context context, String clientId, long lastPushTime, List<String> messageIds,
                                  ResponseListener<Response> listener, ResponseFactory.Builder factoryBuilder) {
        super(context, listener, factoryBuilder);
        this.clientId = clientId;
        this.lastPushTime = lastPushTime;
        this.messageIds = messageIds;
    }

    @Override
    protected String path() {
        return "/messages";
    }

    @Override
    protected JSONObject body() throws Exception {
        JSONObject json = new JSONObject();
        json.put("clientId", clientId);
        json.put("lastTime", lastPushTime);
        // A null list leaves the key out entirely, while an empty list still sends "messageId":[].
        // For example, ids a and b with time 12345 send
        // {"clientId":…,"lastTime":12345,"messageId":["a","b"]}.
        if (messageIds != null) {
            json.put("messageId", new JSONArray(messageIds));
        }
        return json;
    }
}
