/*
 * Disk checks for a download target rooted at downloadDir, using "/" when no folder is given.
 */
package unnamed;

import java.io.File;

/**
 * Answers how much room is left where a download is written and makes room for the next chunk
 * by making sure the download's folder exists.
 */
public final class StorageAllocator {
    private final File root;

    public StorageAllocator(String downloadDir) {
        this.root = new File(downloadDir == null ? "/" : downloadDir);
    }

    /** Free bytes left after the given length is written. */
    public long getFreeSpace(long length) {
        // Walks up to the nearest existing folder, because getUsableSpace reports 0 for a missing
        // path. For example, a missing root under a folder with 1000 usable bytes and a length of
        // 300 gives 700. The result goes negative when length exceeds the space.
        File dir = root;
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return (dir == null ? 0 : dir.getUsableSpace()) - length;
    }

    public void reserveSpace(String fileName, long length) {
        File parent = new File(fileName).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
