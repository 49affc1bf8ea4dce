/*
 * Computes a cache size limit and a starting quota from the free and total space of the filesystem
 * that holds a cache folder, and from the current length of a database file in that folder. One
 * shared instance is built by getOrCreate or initialize, both pairing a StatFs-backed storage
 * source with a file-length source for the same folder. getInstance returns null until one of
 * those has run. maxSize is fixed at construction, while quota stays public and mutable.
 */
package unnamed;

import android.os.StatFs;

import java.io.File;

public final class CacheSizeManager {
    public final long maxSize;
    public long quota;
    private StorageSource storage;
    private static CacheSizeManager instance;
    private static boolean initialized;

    public interface StorageSource {
        long getAvailableSize();
        long getTotalSize();
    }

    public interface SizeSource {
        long getFileSize();
    }

    public static CacheSizeManager getOrCreate(String cacheFolderPath) {
        // The folder path is used only when no instance exists yet; later calls return the first
        // instance whatever path they pass.
        if (instance == null) {
            instance = new CacheSizeManager(new StatFsSizeSource(cacheFolderPath), new DbFileSizeSource(cacheFolderPath));
        }
        return instance;
    }

    public static synchronized void initialize(String cacheFolderPath) {
        if (instance == null) {
            instance = new CacheSizeManager(new StatFsSizeSource(cacheFolderPath), new DbFileSizeSource(cacheFolderPath));
        }
    }

    public static CacheSizeManager getInstance() {
        return instance;
    }

    private CacheSizeManager(StorageSource storageSource, SizeSource dbFileSource) {
        this.storage = storageSource;

        long available = this.storage.getAvailableSize();
        long total = this.storage.getTotalSize();
        // No space, or more free space than total, gives a maxSize of 0, so quota then comes only
        // from the database file length.
        if (total <= 0 || available <= 0 || available > total) {
            this.maxSize = 0;
        } else {
            // Limited by a share of the total space and by half the free space, rounded up to whole megabytes
            long size = (long) Math.min(Math.floor((double) total / ((double) (2 << ((int) Math.floor(Math.log10((double) (total / 1048576))))))), Math.floor((double) available / 2.0d));
            // Sizes under 1 MiB become 0, and a partial megabyte rounds up. Example: total 32768
            // MiB gives floor(log10 32768) = 4 and divisor 2<<4 = 32, so the share is 1024 MiB;
            // with 1536 MiB free, half is 768 MiB, so maxSize is 768 MiB.
            this.maxSize = size >= 1048576 ? ((size % 1048576 == 0 ? 0 : 1) + (size / 1048576)) * 1048576 : 0;
        }
        // With maxSize 768 MiB the quota starts at 192 MiB, raised to the database file length if
        // that is larger, so the existing file starts within quota.
        this.quota = Math.max(this.maxSize / 4, dbFileSource.getFileSize());
    }

    public static final class StatFsSizeSource implements StorageSource {
        private StatFs statFs;

        public StatFsSizeSource(String cacheFolderPath) {
            this.statFs = new StatFs(cacheFolderPath);
        }

        @Override
        public final long getAvailableSize() {
            // The block count is widened to long before the multiply, so large volumes do not
            // overflow int arithmetic.
            return (long) this.statFs.getAvailableBlocks() * this.statFs.getBlockSize();
        }

        @Override
        public final long getTotalSize() {
            return (long) this.statFs.getBlockCount() * this.statFs.getBlockSize();
        }
    }

    public static final class DbFileSizeSource implements SizeSource {
        private String path;

        public DbFileSizeSource(String cacheFolderPath) {
            this.path = cacheFolderPath;
        }

        @Override
        public final long getFileSize() {
            // File.length returns 0 for a missing file, so without a database the quota is just
            // maxSize / 4.
            return new File(this.path + File.separator + "ApplicationCache.db").length();
        }
    }
}
