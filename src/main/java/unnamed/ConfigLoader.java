/*
 * Reads the registration server address from the background settings into a volatile field that
 * other threads can read.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The attribution tracker's settings from the app's cloud_config.prop: the address its
 * registration is sent to (neptune.server.url).
 */
public final class ConfigLoader {
    static volatile String serverUrl;

    public static void load() {
        Context context = AppVersionStore.getContext();
        // Without a context, the earlier serverUrl stays as it was.
        if (context == null) {
            return;
        }
        BackgroundInitializer settings = BackgroundInitializer.getInstance(context);
        settings.initialize();
        String url = settings.getString("neptune.server.url");
        // An empty value is kept as null, so callers need test only for null.
        serverUrl = TextUtils.isEmpty(url) ? null : url;
    }
}
