/*
 * Singleton push client that holds the context, config, message handler, handler registry and a
 * shared executor. registerDevice binds the device in the background: it stamps the bind time,
 * loads or requests a GCM registration id, and queues a BindDeviceRequest whose callback sets
 * bound. ConnectivityReceiver reacts to three broadcasts. A lost connection clears bound and
 * rebinds; a received message reads unread, unexpired rows and posts them to handler as code 101;
 * screen-on either rebinds or only refreshes the token, depending on the bind interval. config
 * must be set, as PushClientStartTask does, before registerDevice runs.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brisarex.sdk.push.PushSdkProp;
import org.brisarex.sdk.push.model.PushMessage;

import okhttp3.Response;

public final class PushClient {

    /**
     * May hold any Context; getContext converts it to the application context.
     */
    public Context context;

    /**
     * Null until PushClientStartTask sets it. getConfig substitutes EMPTY_CONFIG, but
     * registerDevice reads this field directly.
     */
    public PushConfig config;

    /**
     * Receives code-101 message lists for MessageHandler; while it is null, read messages are
     * dropped.
     */
    public Handler handler;

    public Bundle extras;

    /**
     * Keyed by the message type as a decimal string and consulted by MessageHandler.
     */
    public final HashMap<String, PushHandler> pushHandlers;

    public ConnectivityReceiver receiver;

    public ExecutorService executor;

    /**
     * Set at construction to the current time in milliseconds.
     */
    public long startTime;

    public PushListener listener;

    /**
     * Fallback returned by getConfig. Its empty app version makes loadRegistrationId accept any
     * stored version, and the environment reads "0".
     */
    private static PushConfig EMPTY_CONFIG = new PushConfig() {

        @Override
        public final String getAppVersion() {
            return "";
        }

        @Override
        public final String getDeviceId() {
            return null;
        }

        @Override
        public final String getChannel() {
            return null;
        }

        @Override
        public final String getLanguage() {
            return null;
        }

        @Override
        public final String getEnvironment() {
            return "0";
        }

        @Override
        public final String getClientId() {
            return null;
        }

        @Override
        public final String toString() {
            return "sEmptyConfig";
        }
    };

    /**
     * True only after a bind result of 0. While it is true, registerDevice returns at once.
     */
    private boolean bound = false;

    /**
     * Overwritten with the client id on each bind attempt that gets as far as the request.
     */
    private String appKey = null;

    /**
     * Written from executor threads by registerDevice and RegistrationTask.
     */
    String registrationId;

    /**
     * connected is set by PushClientStartTask when a client id or device id exists; it gates
     * screen-on rebinding.
     */
    boolean connected,  started;

    static final class InstanceHolder {
        /**
         * The holder class creates the single instance when getInstance first touches it.
         */
        private static PushClient instance = new PushClient(
                (byte) 0
        );
    }

    public final class ConnectivityReceiver extends BroadcastReceiver {

        private final String bindTag;

        @Override
        public final void onReceive(
                final Context ctx,
                Intent intent
        ) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            PushClient client = PushClient.this;
            // Clearing bound first lets registerDevice get past its early return.
            if ("org.brisarex.push.onconnlost".equals(action)) {

                PushClient client2 = client;
                client2.bound = false;
                client2.registerDevice();
            } else if ("org.brisarex.push.onreceivemsg".equals(action)) {

                PushClient client3 = client;
                client3.executor.submit((new Runnable() {

                    @Override
                    public final void run() {
                        List pushMessages;
                        Context context = ctx;
                        // Selects rows still at status -1, which PushDelivery.markDelivered has
                        // not flipped, whose local expiry in seconds lies in the future, newest
                        // server time first. For example, 12,345,678 ms becomes 12,345 s for the
                        // comparison.
                        String whereClause = "msg_status=-1 AND msg_localexpire > " + (System.currentTimeMillis() / 1000L);
                        Cursor cursor = PushDatabase.openForRead(context).query("push_messages", null, whereClause, null, null, null, "msg_servertime desc");
                        List messageList = new ArrayList();
                        // A null cursor yields an empty list, so nothing is posted.
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    PushMessage message = PushMessage.fromCursor(cursor);
                                    if (message != null) {
                                        messageList.add(message);
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        pushMessages = messageList;
                        if (pushMessages.isEmpty()) {
                            return;
                        }
                        PushClient client = PushClient.this;
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = pushMessages;
                        // With no handler installed, the read messages are not delivered.
                        if (client.handler == null) {
                            return;
                        }
                        client.handler.sendMessage(msg);
                    }

                }));
            } else if (Intent.ACTION_SCREEN_ON.equals(action) && !client.bound && client.connected) {

                PushClient client5 = client;
                // This branch runs only when the device is not bound but PushClientStartTask has
                // marked the client connected.
                long nowMs = System.currentTimeMillis();
                long lastBindTime = 0;
                try {
                    // A missing or non-numeric stamp leaves 0, since Long.valueOf throws
                    // NumberFormatException for null as well.
                    lastBindTime = Long.valueOf(KeyValueStore.get(client5.getContext(), "key_bind_time"));
                } catch (NumberFormatException e) {
                }

                int hours = PushSdkProp.getInstance(ctx).getBindIntervalHours();
                // Inside the interval only the token is refreshed; otherwise a full bind runs. For
                // example, with 24 hours, a bind 2 hours ago runs RegistrationTask, while 30 hours
                // ago, no stamp (0), or a clock earlier than the stamp runs registerDevice.
                if (nowMs >= lastBindTime && nowMs - lastBindTime <= hours * 60 * 60 * 1000) {
                    client5.executor.execute(new RegistrationTask(client5));
                } else {
                    client5.registerDevice();
                }
            }
        }

        private ConnectivityReceiver() {
            bindTag = "push.w.bind";
        }

        public ConnectivityReceiver(byte ignored) {
            this();
        }
    }

    PushClient(byte ignored) {
        this();
    }

    private PushClient() {
        pushHandlers = new HashMap<>();
        // A cached pool creates threads as tasks arrive, so bind, refresh and message-reading
        // tasks can run concurrently.
        executor = Executors.newCachedThreadPool();
        startTime = System.currentTimeMillis();
    }

    public static PushClient getInstance() {
        return InstanceHolder.instance;
    }


    public final PushConfig getConfig() {
        PushConfig realConfig = this.config;
        // Never returns null.
        return realConfig == null ? EMPTY_CONFIG : realConfig;
    }

    public final Context getContext() {
        Context ctx = this.context;
        // Returns null before a context is set, the stored context if it is already an
        // Application, and its application context otherwise.
        return ctx == null ? null : (ctx instanceof Application) ? ctx : ctx.getApplicationContext();
    }

    public final void registerDevice() {
        // Does nothing while bound, or when the config has neither a client id nor a device id.
        if (bound) return;
        if (TextUtils.isEmpty(config.getClientId()) && TextUtils.isEmpty(config.getDeviceId())) {
            return;
        }

        executor.submit(new Runnable() {

            @Override
            public final void run() {
                // The stamp is written before any network step, so even a failed attempt restarts
                // the bind interval checked by the receiver and the start task.
                KeyValueStore.put(getContext(), "key_bind_time", String.valueOf(System.currentTimeMillis()));
                registrationId = GcmTokenStore.loadRegistrationId(getContext(), getConfig().getAppVersion());
                // A token is requested only when no cached id fits the app version. It is saved
                // even when null, and then the bind is abandoned.
                if (TextUtils.isEmpty(registrationId)) {
                    try {
                        registrationId = GcmTokenStore.requestGcmToken(getContext());
                    } catch (Throwable e) {

                    }
                    GcmTokenStore.saveRegistrationId(getContext(), registrationId, getConfig().getAppVersion());
                    if (TextUtils.isEmpty(registrationId)) return;
                }

                appKey = config.getClientId();
                Context context = getContext();
                String clientId = config.getClientId();
                String regId = registrationId;
                RegisterCallback callback = new RegisterCallback(getContext()) {
                    @Override
                    public final void onResult(int result) {
                        // Only result 0 counts as bound. Any other code, or onFailure, clears
                        // bound so the next trigger tries again.
                        if (result == 0) {
                            GcmTokenStore.saveRegistrationId(getAppContext(), registrationId, getConfig().getAppVersion());
                            bound = true;
                            if (getInstance().listener != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "push_bind");
                                bundle.putString("trigger_s", "bind");
                                PushClient instance_ = getInstance();

                            }
                        } else {
                            bound = false;
                        }
                    }

                    @Override
                    public final void onFailure() {
                        bound = false;
                    }
                };

                // Rejects an empty id or one of 512 or more characters: it creates an ErrorLog and
                // reports failure through the same callback.
                if (TextUtils.isEmpty(regId) || regId.length() >= 512) {
                    new ErrorLog("Registration id is invalid : " + regId);
                    callback.onFailure();
                    return;
                }

                ResponseListener<Response> listener = callback.listener;
                ResponseFactory.Builder factoryBuilder = callback.factoryBuilder;
                // Persists the client id under "client_id", the key that
                // PushDelivery.syncRegistration reads.
                if (!TextUtils.isEmpty(clientId)) {
                    KeyValueStore.put(context, "client_id", clientId);
                }
                // The callback's listener and factory builder are passed into the request so the
                // result reaches onResult or onFailure.
                RequestQueue.add(new BindDeviceRequest(context, clientId, regId,
                        listener, factoryBuilder));
            }
        });

    }

}
