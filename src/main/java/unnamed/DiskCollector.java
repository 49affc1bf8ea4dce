/*
 * Crash collector that reads the data partition with StatFs and stores its available and total
 * bytes as decimal strings.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the free and total space of the data partition.
 */
public final class DiskCollector extends BaseCollector {

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        HeraStore.MemoryStore store = heraStore.getMemoryStore();
        // Available bytes are those usable by apps, which can be fewer than the partition's raw
        // free bytes.
        store.putValue("disk_free", String.valueOf(stat.getAvailableBytes()));
        store.putValue("disk_total", String.valueOf(stat.getTotalBytes()));
    }
}
