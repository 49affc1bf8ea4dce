/*
 * Pairs a pending file with its temp path, which is the target path plus ".tmp" (files/a.prop
 * gives files/a.prop.tmp), so the final rename stays within one directory.
 */
package unnamed;

import java.io.File;

/**
 * What a pending-file task fetches: the file and the temp file it is written to first.
 */
public final class PendingTaskInfo {
    public final PendingFile pendingFile;
    public final File tempFile;

    public PendingTaskInfo(PendingFile pendingFile) {
        this.pendingFile = pendingFile;
        this.tempFile = new File(pendingFile.getFile().getPath() + ".tmp");
    }
}
