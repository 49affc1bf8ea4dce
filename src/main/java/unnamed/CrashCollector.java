/*
 * Crash collector that copies identity fields from a CrashInfo into the report's in-memory store
 * under fixed keys. It ignores the throwable and writes the same keys on every call. The package
 * name comes from the Application and all other values come from the CrashInfo.
 */
package unnamed;

import android.app.Application;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the identity of the report from the crash config: package, process, channel, versions,
 * device and time.
 */
public final class CrashCollector extends BaseCollector {

    /** A value read in two ways, see HeraCrashConfig.safeReadPrimary/safeReadSecondary. */
    public interface Source {
        String readPrimary() throws Exception;

        String readSecondary() throws Exception;
    }

    private final Application application;
    private final CrashInfo info;

    /**
     * Both arguments are kept as given; collect dereferences them without checks, so neither may
     * be null.
     */
    public CrashCollector(Application application, CrashInfo info) {
        this.application = application;
        this.info = info;
    }

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        HeraStore.MemoryStore store = heraStore.getMemoryStore();
        store.putValue("pkg", application.getPackageName());
        store.putValue("process", info.getProcessName());
        store.putValue("app_name", info.getAppName());
        // The version code is turned into text, e.g. 42 becomes "42", because every value written
        // here is a String.
        store.putValue("version_code", String.valueOf(info.getVersionCode()));
        store.putValue("device", info.getDeviceId());
        store.putValue("time", info.getTimestamp());
        store.putValue("channel", info.getChannelId());
    }
}
