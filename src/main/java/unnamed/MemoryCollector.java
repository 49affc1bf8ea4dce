/*
 * Records the heap limit, the heap currently reserved and the free part of that reserve, all in
 * bytes as decimal text, in a crash report's memory store.
 */
package unnamed;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the heap use of this process.
 */
public final class MemoryCollector extends BaseCollector {

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        Runtime runtime = Runtime.getRuntime();
        HeraStore.MemoryStore store = heraStore.getMemoryStore();
        // Used heap is mem_total minus mem_free; for example, 64 MB total with 16 MB free means 48
        // MB in use.
        store.putValue("mem_max", String.valueOf(runtime.maxMemory()));
        store.putValue("mem_total", String.valueOf(runtime.totalMemory()));
        store.putValue("mem_free", String.valueOf(runtime.freeMemory()));
    }
}
