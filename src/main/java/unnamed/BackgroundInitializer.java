/*
 * Lazily created, process-wide view of the cloud_config.prop property file, built on the
 * application context; initialize reads the file again.
 */
package unnamed;

import android.content.Context;

/**
 * The app's server settings, property file "cloud_config.prop": crash upload urls, the cloud
 * config urls (attr_sync_url, file_sync_url) and the like. initialize() reads the file again after
 * the cloud sync has replaced it.
 */
public final class BackgroundInitializer extends PropertyFile {
    private static volatile BackgroundInitializer instance;

    private BackgroundInitializer(Context context) {
        super(context, "cloud_config.prop");
    }

    public static BackgroundInitializer getInstance(Context context) {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the inner check stops two threads from each building one.
        if (instance == null) {
            synchronized (BackgroundInitializer.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an activity.
                    instance = new BackgroundInitializer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void initialize() {
        reload();
    }
}
