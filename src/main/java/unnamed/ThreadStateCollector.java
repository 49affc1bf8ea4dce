/*
 * Records two crash-report values in the store's memory section: the name of the thread that runs
 * collect, and Thread.activeCount as a decimal string.
 */
package unnamed;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the crashing thread and how many threads were alive.
 */
public final class ThreadStateCollector extends BaseCollector {

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        HeraStore.MemoryStore store = heraStore.getMemoryStore();
        store.putValue("thread", Thread.currentThread().getName());
        // activeCount is only an estimate, and it counts only the current thread's group.
        store.putValue("thread_count", String.valueOf(Thread.activeCount()));
    }
}
