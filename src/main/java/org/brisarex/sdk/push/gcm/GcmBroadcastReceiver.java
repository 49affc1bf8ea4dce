/*
 * Hands every incoming push intent to PushGatewayService, choosing how to start it from the
 * wake-lock permission and the SDK level, and then reports a successful result to the broadcast.
 * After the service start, it uses PushClient's startTime and listener to build wake-up event
 * bundles. One bundle is for a push that arrives within 15 seconds of that start, and one is for
 * any received message.
 */
package org.brisarex.sdk.push.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import unnamed.PushClient;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            // The intent itself is retargeted to this component on every start path, so the
            // service gets the original extras unchanged.
            ComponentName comp = new ComponentName(context.getPackageName(), PushGatewayService.class.getName());
            try {
                // The wakeful and job paths both take a wake lock, so they need WAKE_LOCK; without
                // it the intent goes through a plain startService instead.
                if (ContextCompat.checkSelfPermission(context, "android.permission.WAKE_LOCK")
                        == PackageManager.PERMISSION_GRANTED) {
                    // From Android O a background service may not be started, so the intent is
                    // queued as job 1000, and PushJobIntentService then runs it through
                    // PushGatewayService.handleWork.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PushJobIntentService.enqueueWork(context, PushJobIntentService.class, 1000, intent.setComponent(comp));
                    } else {
                        // The wake lock taken here is released by completeWakefulIntent at the end
                        // of PushGatewayService.onHandleIntent.
                        startWakefulService(context, intent.setComponent(comp));
                    }
                } else {
                    context.startService(intent.setComponent(comp));
                }
            } catch (SecurityException ignore) {
            } catch (Exception e) {
                // Any failure other than SecurityException gets one more try with a plain
                // startService; if that also fails, the push is dropped.
                try {
                    context.startService(intent.setComponent(comp));
                } catch (Exception e2) {
                }
            }
            setResultCode(Activity.RESULT_OK);
            long receiveTime = System.currentTimeMillis();
            // Elapsed milliseconds since PushClient's startTime: with a startTime of 10000 and a
            // receive time of 22000 this gives 12000, which falls inside the 15000 window.
            long pushTime = receiveTime - PushClient.getInstance().startTime;
            if (pushTime <= 15000 && PushClient.getInstance().listener != null) {
                Bundle b = new Bundle();
                b.putString("name_s", "push_wake_up_app");
                b.putString("trigger_s", "app_active");
                b.putString("to_destination_s", String.valueOf(pushTime));
                PushClient.getInstance();
            }
            if (PushClient.getInstance().listener != null) {
                Bundle b = new Bundle();
                b.putString("name_s", "push_wake_up_app");
                b.putString("trigger_s", "receive_msg");
                PushClient.getInstance();
            }
        }
    }

}
