/*
 * Handles message receipt and status. syncRegistration asks the server for messages newer than the
 * stored push_server_time, using the client id that PushClient saved. Its DeliveryCallback
 * forwards the response JSON to PushGatewayService, or null on any error. markReceived and
 * markDelivered move stored rows from status -1 to 1, so ConnectivityReceiver's query stops
 * returning them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.brisarex.sdk.push.gcm.PushGatewayService;
import org.brisarex.sdk.push.model.PushMessage;
import org.json.JSONObject;

public final class PushDelivery {
    private static void dispatchRequest(
            @NonNull Context context,
            String clientId,
            List<String> pushTokens,
            long lastPushTime,
            ResultCallbackBase callbacks
    ) {
        // The callback's listener and factory builder are attached so the response reaches
        // DeliveryCallback.
        RequestQueue.add(new ReceiveMessagesRequest(
                context,
                clientId,
                lastPushTime,
                pushTokens,
                callbacks.listener,
                callbacks.factoryBuilder
        ));
    }

    public static boolean markReceived(@NonNull Context context, PushMessage message) {
        // A null message returns false without touching the database.
        if (message == null) return false;

        List<PushMessage> messages = new ArrayList<>(1);
        messages.add(message);
        return markDelivered(context, messages);
    }

    private static boolean markDelivered(@NonNull Context context, List<PushMessage> messages) {

        for (PushMessage msg : messages) {
            // Negative local ids are skipped. For id 5 the update targets "_id=5 and
            // msg_status=-1", so rows already at 1 are left as they are.
            if (msg.mLocalMessageId >= 0) {
                ContentValues values = new ContentValues();
                values.put("msg_status", 1);
                PushDatabase.openForWrite(context).update(
                        "push_messages",
                        values,
                        "_id=" + msg.mLocalMessageId + " and msg_status=-1",
                        null);
            }
        }

        // Returns true whether or not any row changed.
        return true;
    }

    public static void syncRegistration(@NonNull Context context, List<String> pushTokens) {
        String serverTime = KeyValueStore.get(context, "push_server_time");
        long lastPushTime = 0;
        try {
            // A missing or non-numeric stored time leaves 0, so messages are requested without a
            // lower time bound.
            lastPushTime = Long.valueOf(serverTime);
        } catch (Exception e) {
        }

        dispatchRequest(context,
                KeyValueStore.get(context, "client_id"),
                pushTokens,
                lastPushTime,
                new DeliveryCallback(context) {});
    }

    public static abstract class DeliveryCallback extends ResultCallbackBase {

        @Override
        public final void onResult(
                final int statusCode,
                final JSONObject entity
        ) {
            // Only status 0 with a body forwards JSON text; every other outcome sends null to the
            // service.
            if (statusCode == 0 && entity != null) {
                PushGatewayService.sendPayload(context, entity.toString());
            } else {
                PushGatewayService.sendPayload(context, null);
            }
        }

        @Override
        public final void onFailure() {
            PushGatewayService.sendPayload(context, null);
        }

        public DeliveryCallback(Context context) {
            super(context);
        }
    }

}
