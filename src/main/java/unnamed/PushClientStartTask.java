/*
 * Runnable that starts a PushClient. It starts RequestQueue and installs the config, then either
 * forces a full bind or, as on screen-on, only refreshes the token when the last bind falls within
 * the PushSdkProp interval. Finally it marks the client connected when a client id or device id
 * exists, which enables ConnectivityReceiver's screen-on rebinding.
 */
package unnamed;

import android.text.TextUtils;

import org.brisarex.sdk.push.PushSdkProp;

public final class PushClientStartTask implements Runnable {

    final PushConfig config;
    final boolean register;
    final PushClient client;

    @Override
    public final void run() {
        RequestQueue.start();
        // Must come before registerDevice, which reads client.config directly.
        client.config = config;
        if (register) {
            client.registerDevice();
        } else {
            long nowMs = System.currentTimeMillis();
            long lastBindTime = 0;
            try {
                // A missing or non-numeric stamp leaves 0, which forces a full bind.
                lastBindTime = Long.valueOf(KeyValueStore.get(client.getContext(), "key_bind_time"));
            } catch (NumberFormatException e) {
            }
            int hours = PushSdkProp.getInstance(client.getContext()).getBindIntervalHours();
            // Same rule as the screen-on path; for example, with 24 hours, a bind 5 hours ago only
            // refreshes the token.
            if (nowMs >= lastBindTime && nowMs - lastBindTime <= hours * 60 * 60 * 1000) {
                client.executor.execute(new RegistrationTask(client));
            } else {
                client.registerDevice();
            }
        }
        String clientId = config.getClientId();
        String deviceId = config.getDeviceId();
        // connected is set after the bind is scheduled, while the bind itself runs later on the
        // executor.
        if (!TextUtils.isEmpty(clientId) || !TextUtils.isEmpty(deviceId)) {
            client.connected = true;
        }
    }

    public PushClientStartTask(PushClient client, PushConfig config, boolean register) {
        this.client = client;
        this.config = config;
        this.register = register;
    }
}
