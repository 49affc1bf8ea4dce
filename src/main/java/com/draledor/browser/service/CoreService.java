/*
 * Background service that sets up process-wide listeners and the push client when it is created
 * and tears down its event receiver when destroyed. onCreate may start the service in the
 * foreground on older SDKs, registers a system event receiver, gives the shared PushClient
 * instance the application context and a fresh AppPushConfig, registers the client's broadcast
 * receiver and main-looper handler once, submits a start task to the client's executor, and
 * registers a notification handler under one key. The order matters: the client's context must be
 * set before the receiver and handler are set up, and the old config must be compared before it is
 * replaced. The service accepts no binding.
 */
package com.draledor.browser.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import unnamed.AppVersionStore;
import unnamed.MessageHandler;
import unnamed.PushClient;
import unnamed.PushConfig;
import unnamed.PushHandler;
import unnamed.PushClientStartTask;
import unnamed.PushNotificationHandler;
import unnamed.SystemEventReceiver;

public class CoreService extends Service {
    /**
     * Set in onCreate and read by AppPushConfig, so getAndroidId must not run before onCreate.
     */
    Context appContext;
    /**
     * Stays null if onCreate never ran, which onDestroy checks before unregistering.
     */
    private SystemEventReceiver receiver;

    /**
     * Gives the push client identifiers taken from the device and this app, plus fixed version and
     * product strings.
     */
    class AppPushConfig implements PushConfig {
        AppPushConfig() {
        }

        @Override
        public final String getDeviceId() {
            // Device id and client id come from the same store call.
            Context context = appContext;
            return AppVersionStore.getClientId();
        }

        @Override
        public final String getVersionName() {
            return "1.2.0.1020";
        }

        @Override
        public final String getVersionCode() {
            return "22350";
        }

        @Override
        public final String getAndroidId() {
            Context context = appContext;
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        public final String getProductId() {
            return "100217";
        }

        @Override
        public final String getClientId() {
            Context context = appContext;
            return AppVersionStore.getClientId();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // On SDK levels below 18 the service goes to the foreground with a bare notification; any
        // exception is ignored so setup continues.
        if (Build.VERSION.SDK_INT < 18) {
            try {
                Notification notification = new Notification();
                notification.flags |= 64;
                // The priority field exists on Notification only from API 16.
                if (Build.VERSION.SDK_INT > 15) {
                    notification.priority = 2;
                }
                startForeground(10811, notification);
            } catch (Exception e) {
            }
        }
        // The receiver keeps the application context and registers itself through it; onDestroy
        // unregisters through the same context.
        this.receiver = new SystemEventReceiver(this.appContext);
        SystemEventReceiver eventReceiver = this.receiver;
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("action_push_notification_disappear");
        eventReceiver.context.registerReceiver(eventReceiver, intentFilter);
        intentFilter.addAction("android.intent.action.MEDIA_EJECT");
        intentFilter.addDataScheme("file");
        eventReceiver.context.registerReceiver(eventReceiver, intentFilter);
        // PushClient is a shared instance, and its context is set before the getContext check
        // below, which gates the receiver and handler setup.
        PushClient pushClient = PushClient.getInstance();
        PushConfig pushConfig = new AppPushConfig();
        pushClient.context = getApplicationContext();
        // counts as changed only when every value differs from the previous config
        boolean compare = pushClient.config != null && !pushClient.config.equals(pushConfig)
                && !TextUtils.equals(pushClient.config.getProductId(), pushConfig.getProductId())
                && !TextUtils.equals(pushClient.config.getVersionName(), pushConfig.getVersionName())
                && !TextUtils.equals(pushClient.config.getAndroidId(), pushConfig.getAndroidId())
                && !TextUtils.equals(pushClient.config.getDeviceId(), pushConfig.getDeviceId())
                && !TextUtils.equals(pushClient.config.getClientId(), pushConfig.getClientId())
                && !TextUtils.equals(pushClient.config.getVersionCode(), pushConfig.getVersionCode());
        // The new config is stored only after the comparison above has read the previous one;
        // moving this line earlier would compare the config with itself.
        pushClient.config = pushConfig;
        if (pushClient.getContext() != null) {
            // The receiver and handler are created only when absent, so a re-created service does
            // not register a second receiver on the same client.
            if (pushClient.receiver == null) {
                pushClient.receiver = pushClient.new ConnectivityReceiver((byte) 0);
                IntentFilter pushIntentFilter = new IntentFilter();
                pushIntentFilter.addAction("org.brisarex.push.onconnlost");
                pushIntentFilter.addAction("org.brisarex.push.onreceivemsg");
                pushIntentFilter.addAction("android.intent.action.SCREEN_ON");
                try {
                    pushClient.getContext().registerReceiver(pushClient.receiver, pushIntentFilter);
                } catch (Exception e2) {
                }
            }
            if (pushClient.handler == null) {
                pushClient.handler = new MessageHandler(pushClient, pushClient.getContext().getMainLooper());
            }
        }
        // The start task gets the new config and the change flag and runs on the client's executor
        // rather than here.
        pushClient.executor.submit(new PushClientStartTask(pushClient, pushConfig, compare));
        PushHandler pushNotificationHandler = new PushNotificationHandler();
        if (!TextUtils.isEmpty("224")) {
            // Removing and then putting under the same key replaces any handler registered
            // earlier; the handler's type is parsed from the same key, and a parse failure is
            // ignored.
            pushClient.pushHandlers.remove("224");
            pushClient.pushHandlers.put("224", pushNotificationHandler);
            try {
                pushNotificationHandler.setType(Integer.valueOf("224").intValue());
            } catch (NumberFormatException e3) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the event receiver from both the context and the local broadcast manager,
        // then drops its queued messages with code 4 so they do not run after the service ends.
        super.onDestroy();
        if (this.receiver != null) {
            this.receiver.context.unregisterReceiver(this.receiver);
            LocalBroadcastManager.getInstance(this.receiver.context).unregisterReceiver(this.receiver);
            SystemEventReceiver eventReceiver = this.receiver;
            if (eventReceiver.handler != null) {
                eventReceiver.handler.removeMessages(4);
            }
        }
    }

    /**
     * Returns a fixed start mode for every start request and does not read the intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

    /**
     * Returning null refuses every bind request, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Left empty, so a dump of this service prints nothing.
     */
    @Override
    protected void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
    }
}
