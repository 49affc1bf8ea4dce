/*
 * Crash collector that fills the report header from a Source. The package comes from the context,
 * then process, crash type and time are written unconditionally. The minidump path and crash file
 * name are written only when present. Implementers override just the defaults they can supply.
 */
package unnamed;

import android.content.Context;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the report header: package, process, crash type, time and the names of the files the
 * crash left.
 */
public final class CrashHeaderCollector extends BaseCollector {

    /** Where the header values come from; only the process name is required. */
    public interface Source {
        /**
         * The only abstract method, so a Source can be written as a lambda.
         */
        String getProcessName();

        default String getCrashType() {
            return null;
        }

        default String getMinidumpPath() {
            return null;
        }

        default String getCrashFileName() {
            return null;
        }

        default String getReportUrl() {
            return null;
        }

        default String getTimestamp() {
            // The default time is whole seconds since the epoch, e.g. 12345 ms becomes "12".
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    private final Context context;
    private final Source source;

    public CrashHeaderCollector(Context context, Source source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        HeraStore.MemoryStore store = heraStore.getMemoryStore();
        store.putValue("pkg", context.getPackageName());
        store.putValue("process", source.getProcessName());
        // crash_type is written even when the Source returns null.
        store.putValue("crash_type", source.getCrashType());
        store.putValue("time", source.getTimestamp());
        // Unlike the crash type, the file entries are left out entirely when absent rather than
        // stored as null.
        String minidump = source.getMinidumpPath();
        if (minidump != null) {
            store.putValue("minidump", minidump);
        }
        String fileName = source.getCrashFileName();
        if (fileName != null) {
            store.putValue("crash_file", fileName);
        }
    }
}
