/*
 * Stores the application's current resource Configuration, as its toString text, under the value
 * key "configuration" in the crash store's memory. The thrown error is not used, so the value
 * shows the configuration at the time collection runs.
 */
package unnamed;

import android.app.Application;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the resource configuration (locale, orientation, sizes).
 */
public final class ConfigurationCollector extends BaseCollector {
    private final Application application;

    public ConfigurationCollector(Application application) {
        this.application = application;
    }

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        heraStore.getMemoryStore().putValue("configuration",
                application.getResources().getConfiguration().toString());
    }
}
