/*
 * Collector that writes StackTraceCollector's text for the throwable under STACK_TRACE in the
 * memory store.
 */
package unnamed;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * The first collector of every report: the stack trace. Holds the app's crash callback.
 */
public final class DefaultCollector extends BaseCollector {
    public CrashCallback callback;

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        heraStore.getMemoryStore().putValue("STACK_TRACE", StackTraceCollector.stackTrace(throwable));
    }
}
