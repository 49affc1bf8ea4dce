/*
 * Background handler for push work, keyed on the integer extra "event_type". Event 1 broadcasts a
 * lost connection. Event 2 resyncs the registration when the last sync is over 30 minutes old.
 * Event 3 records the sync time and then processes a payload string or checks stored messages. Any
 * other intent is read as a GCM message, whose "type" extra picks a payload class. A direct
 * message is fed back into the handler as event 3. Event 3 writes the "push_last_sync_time" value
 * that event 2 reads, and handleWork lets the O-era job run the same logic on its own thread.
 */
package org.brisarex.sdk.push.gcm;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.brisarex.sdk.push.model.DirectMessage;

import unnamed.BroadcastSender;
import unnamed.BundlePayload;
import unnamed.KeyValueStore;
import unnamed.PushDatabase;
import unnamed.PayloadProcessor;
import unnamed.PushClient;
import unnamed.PushDelivery;
import unnamed.PushMessageHandler;
import unnamed.PushPayload;
import unnamed.Tracker;

public class PushGatewayService extends IntentService {
    private Context appContext = null;
    /**
     * Created lazily on the first handled intent and then kept for the life of this instance, so a
     * recursive call reuses it.
     */
    private PushMessageHandler pushHelper = null;
    public PushGatewayService() {
        super("GcmIntentService");
    }

    /**
     * Wraps a payload string as an event-3 intent and starts this service with it; any error from
     * startService is swallowed.
     */
    public static void sendPayload(Context context, String payload) {
        final Intent intent = new Intent();
        intent.putExtra("event_type", 3);
        intent.putExtra("payload", payload);
        ComponentName comName = new ComponentName(context.getPackageName(), PushGatewayService.class.getName());
        try {
            context.startService(intent.setComponent(comName));
        } catch (Exception e) {
        }
    }

    /**
     * Runs one intent on the calling thread with the caller's context: the job's work from Android
     * O, where a background service may not be started.
     */
    static void handleWork(Context context, Intent intent) {
        PushGatewayService service = new PushGatewayService();
        // The base context has to be attached before onHandleIntent, because that method calls
        // getApplicationContext, which a ContextWrapper can only answer once a base is set.
        service.attachBaseContext(context);
        service.onHandleIntent(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        appContext = getApplicationContext();

        if (pushHelper == null) {
            pushHelper = new PushMessageHandler(appContext);
        }

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        if (extras != null && !extras.isEmpty()) {
            // The default of -1 matches none of the event branches, so an intent without
            // "event_type", such as a raw GCM delivery, falls through to message-type handling.
            int eventType = intent.getIntExtra("event_type", -1);
            if (eventType == 1) {
                BroadcastSender.send(pushHelper.context, "org.brisarex.push.onconnlost");
                return;
            }

            if (eventType == 2) {
                if (PushClient.getInstance().getConfig() == null) {
                    return;
                }

                Context ctx = pushHelper.context;
                String timeString = KeyValueStore.get(ctx, "push_last_sync_time");
                // A missing or non-numeric stored time leaves -1, which makes the age check pass
                // and forces a resync. With a stored "1000" and a current time of 1801001, the
                // difference is 1800001, which is over 1800000, so a sync runs.
                long lastSyncTime = -1;

                if (!TextUtils.isEmpty(timeString) && TextUtils.isDigitsOnly(timeString)) {
                    lastSyncTime = Long.parseLong(timeString);
                }

                long currentTime = System.currentTimeMillis();
                // resync when the last sync is more than 30 minutes old
                if (currentTime - lastSyncTime > 1800000L) {
                    PushDelivery.syncRegistration(ctx, null);
                }
                return;
            }

            if (eventType == 3) {
                // The sync time is stored before processing, so within the next 30 minutes an
                // event 2 skips the resync even if processing then fails.
                KeyValueStore.put(appContext, "push_last_sync_time", String.valueOf(System.currentTimeMillis()));
                String broadcastPayload = intent.getStringExtra("payload");
                Bundle bundle = new Bundle();
                bundle.putString("push_message_key", broadcastPayload);
                Tracker.track("-1");

                try {
                    // A payload string goes to PayloadProcessor along with the shared handler.
                    // With no payload, the stored messages are counted instead.
                    if (broadcastPayload != null) {
                        PayloadProcessor processor = new PayloadProcessor(this.appContext, broadcastPayload, pushHelper);
                        processor.process();
                    } else {
                        // Counts the rows in push_messages whose msg_status is -1; if at least one
                        // exists, the handler is notified.
                        String selection = new StringBuffer()
                                .append("msg_status=-1")
                                .toString();
                        SQLiteDatabase db = PushDatabase.openForRead(appContext);
                        Cursor cursor = db.query("push_messages", new String[]{"count(1)"}, selection, null, null, null,
                                "msg_servertime desc");
                        int total = 0;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                total = cursor.getInt(0);
                            }
                            cursor.close();
                        }
                        if (total > 0) {
                            pushHelper.notifyMessageReceived();
                        }
                    }
                } catch (Exception e) {
                }
                return;
            }

            // Only the "gcm" message type is acted on; "send_error" and "deleted_messages" fall
            // through without work.
            String messageType = gcm.getMessageType(intent);
            if ("send_error".equals(messageType)) {
            } else if ("deleted_messages".equals(messageType)) {
            } else {
                if ("gcm".equals(messageType)) {
                    PushPayload payload = null;
                    Bundle myBundle = new Bundle();
                    myBundle.putAll(extras);
                    // "pushpull" maps to 1 and builds a BundlePayload, and "pushdirectmsg" maps to
                    // 2 and builds a DirectMessage. Any other type maps to -1, leaves payload
                    // null, and skips the switch.
                    String type = myBundle.getString("type");
                    int gcmType = 1;
                    if ("pushpull".equals(type)) {
                        gcmType = 1;
                    } else if ("pushdirectmsg".equals(type)) {
                        gcmType = 2;
                    } else {
                        gcmType = -1;
                    }

                    String msgBody = myBundle.getString("body");
                    if (gcmType != -1) {
                        if (gcmType == 2) {
                            payload = new DirectMessage();
                            ((DirectMessage) payload).mBundle = myBundle;
                            ((DirectMessage) payload).mMessageBody = msgBody;
                        } else {
                            payload = new BundlePayload();
                            ((BundlePayload) payload).bundle = myBundle;
                            ((BundlePayload) payload).messageBody = msgBody;
                        }
                    }

                    if (payload != null) {
                        // Case 1 casts to BundlePayload, so only that class may report type 1;
                        // DirectMessage always reports 2.
                        switch (payload.getMessageType()) {
                            case 1:
                                pushHelper.saveMessageIds((BundlePayload) payload);
                                break;

                            case 2:
                                // handle the direct message body as a payload event
                                String content = ((DirectMessage) payload).mMessageBody;
                                // The body re-enters onHandleIntent on the same thread as an
                                // event-3 intent. That inner call returns inside the event-3
                                // branch, so only this outer call reaches completeWakefulIntent.
                                Intent recievedIntent = new Intent();
                                recievedIntent.putExtra("event_type", 3);
                                recievedIntent.putExtra("payload", content);
                                onHandleIntent(recievedIntent);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            // Releases the wake lock taken by startWakefulService. An intent that carries no
            // wakeful id, such as one from the job path or a plain startService, makes the call
            // return without releasing anything.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

}
