/*
 * Turns screen-on broadcasts into one delayed start of PushGatewayService. onReceive schedules
 * message 4 on a main-looper handler, and handleMessage starts the service with an intent carrying
 * event_type 2.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.brisarex.sdk.push.gcm.PushGatewayService;

/**
 * CoreService's receiver of screen, media and notification-dismiss events. Turning the screen on
 * schedules (message 4) a sync check of the push client a few seconds later.
 */
public final class SystemEventReceiver extends BroadcastReceiver {
    public final Context context;
    public Handler handler;

    public SystemEventReceiver(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4) {
                    Intent intent = new Intent(SystemEventReceiver.this.context, PushGatewayService.class);
                    intent.putExtra("event_type", 2);
                    try {
                        // A refused service start, for example under background limits, is caught
                        // so that it does not crash the receiver.
                        SystemEventReceiver.this.context.startService(intent);
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Removing the pending message first means a burst of screen-on events within 5000 ms
            // produces one start, 5 seconds after the last event.
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 5000);
        }
    }
}
