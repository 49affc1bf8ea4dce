/*
 * Caches the GCM registration id in KeyValueStore, paired with the app version it was issued for,
 * and requests a new id from GoogleCloudMessaging when needed. loadRegistrationId returns the
 * cached id only when the stored version still fits and otherwise wipes both entries.
 * saveRegistrationId writes the pair back, and requestGcmToken makes the blocking register call.
 * Callers in PushClient and RegistrationTask run load, then request, then save on executor
 * threads.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.brisarex.sdk.push.PushSdkProp;

public final class GcmTokenStore {

    /**
     * Gets the current registration id for application on GCM service.
     * <p>
     * If result is empty, the registration id is not available in db.
     * </p>
     */
    public static String loadRegistrationId(Context context, String appVersion) {
        String regId = KeyValueStore.get(context, "gcm_registration_id");
        String storedVersion = KeyValueStore.get(context, "gcm_app_version");
        // An empty appVersion accepts any stored version. For example, stored "1.2" with ""
        // returns the cached id, while stored "1.2" against "1.3", or no stored version at all,
        // clears both keys and returns null.
        if (storedVersion != null && (storedVersion.equals(appVersion) || TextUtils.isEmpty(appVersion))) {
            return regId;
        }
        KeyValueStore.put(context, "gcm_app_version", null);
        KeyValueStore.put(context, "gcm_registration_id", null);
        return null;
    }

    public static void saveRegistrationId(Context context, String regId, String appVersion) {
        // An empty id is not written, so the previous id stays while the version is still
        // overwritten.
        if (!TextUtils.isEmpty(regId)) {
            KeyValueStore.put(context, "gcm_registration_id", regId);
        }
        KeyValueStore.put(context, "gcm_app_version", appVersion);
    }

    public static String requestGcmToken(Context context) {

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String gcmSenderId;
        try {
            // The sender id comes from the "sender.id" property; when it is empty, the fixed
            // string in the next line is used instead.
            String senderId = PushSdkProp.getInstance(context).getProperty("sender.id");

            gcmSenderId = TextUtils.isEmpty(senderId) ? "YOUR_GCM_SENDER_ID" : senderId;
            // register is a blocking network call. Any exception falls through and the method
            // returns null, so callers treat null as no token.
            return gcm.register(gcmSenderId);
        } catch (Exception e) {
        }
        return null;
    }
}
