/*
 * Refreshes the client's GCM registration id without binding. It loads the cached id for the
 * config's app version and, only when that is empty, requests a new token and saves it. Unlike
 * registerDevice, it does not stamp key_bind_time, send a bind request or change bound.
 */
package unnamed;

import android.text.TextUtils;

final class RegistrationTask implements Runnable {

    final PushClient client;

    @Override
    public final void run() {
        client.registrationId = GcmTokenStore.loadRegistrationId(client.getContext(), client.getConfig().getAppVersion());
        if (TextUtils.isEmpty(client.registrationId)) {
            try {
                client.registrationId = GcmTokenStore.requestGcmToken(client.getContext());
            } catch (Throwable t) {

            }
            GcmTokenStore.saveRegistrationId(client.getContext(), client.registrationId, client.getConfig().getAppVersion());
        }
    }

    RegistrationTask(PushClient client) {
        this.client = client;
    }
}
