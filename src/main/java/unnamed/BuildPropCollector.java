/*
 * Writes a handful of Build fields as key=value lines, one per line, into the crash store's memory
 * under the file name build.prop. The thrown error plays no part, so every report from one device
 * carries the same text.
 */
package unnamed;

import android.os.Build;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Adds the system build properties as build.prop.
 */
public final class BuildPropCollector extends BaseCollector {

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("ro.build.fingerprint=").append(Build.FINGERPRINT).append('\n');
        sb.append("ro.build.display.id=").append(Build.DISPLAY).append('\n');
        sb.append("ro.product.model=").append(Build.MODEL).append('\n');
        sb.append("ro.product.brand=").append(Build.BRAND).append('\n');
        sb.append("ro.hardware=").append(Build.HARDWARE).append('\n');
        sb.append("ro.build.version.sdk=").append(Build.VERSION.SDK_INT).append('\n');
        heraStore.getMemoryStore().putFile("build.prop", sb.toString());
    }
}
