/*
 * Crash collector that writes the Build model, brand, maker and system version, plus the app
 * version code, into the memory store as strings. The context serves only to look up the version
 * code.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the device model, maker and system version.
 */
public final class DeviceInfoCollector extends BaseCollector {
    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        HeraStore.MemoryStore store = heraStore.getMemoryStore();
        store.putValue("model", Build.MODEL);
        store.putValue("brand", Build.BRAND);
        store.putValue("manufacturer", Build.MANUFACTURER);
        // The API level becomes text, e.g. 30 as "30".
        store.putValue("sdk", String.valueOf(Build.VERSION.SDK_INT));
        store.putValue("release", Build.VERSION.RELEASE);
        store.putValue("version_code", String.valueOf(hera.util.HeraUtils.getVersionCode(context)));
    }
}
