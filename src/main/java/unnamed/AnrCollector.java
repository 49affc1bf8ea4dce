/*
 * When a report is collected, this copies the system ANR trace file into the report's file store
 * under the name traces.txt.
 */
package unnamed;

import android.app.Application;

import java.io.File;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Copies the system's ANR traces into the report directory as traces.txt when they can be read.
 */
public final class AnrCollector extends BaseCollector {
    private final Application application;

    public AnrCollector(Application application) {
        this.application = application;
    }

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        File traces = new File("/data/anr/traces.txt");
        // A missing or unreadable file is skipped and nothing is added.
        if (traces.isFile() && traces.canRead()) {
            try {
                // Copy failures are swallowed so the rest of the report still gets collected.
                heraStore.getFileStore().putByCopy("traces.txt", traces);
            } catch (Exception ignored) {
            }
        }
    }
}
