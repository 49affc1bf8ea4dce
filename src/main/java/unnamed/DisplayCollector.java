/*
 * Crash collector that writes one display value built from the application's current display
 * metrics.
 */
package unnamed;

import android.app.Application;
import android.util.DisplayMetrics;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the screen size and density.
 */
public final class DisplayCollector extends BaseCollector {
    private final Application application;

    public DisplayCollector(Application application) {
        this.application = application;
    }

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // Written as width x height @ dpi, e.g. 1080x2340@440; width and height follow the current
        // orientation.
        heraStore.getMemoryStore().putValue("display",
                metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi);
    }
}
