/*
 * Reconciles pending-file records with the files on disk. processPending hashes each file. A file
 * whose hash matches its record counts as done: it is collected, CloudManager gets a cache-remove
 * notice, and all such records are removed from Repository in one removeAll at the end. A missing
 * or mismatching file gets a PendingTask on TaskManager's executor, registered in
 * TaskManager.tasks under the file name. When removeOld is set, any existing task for that name is
 * first cancelled and its files deleted.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import hera.util.HeraUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PendingFileSync {
    public static final PendingFileSync INSTANCE;

    static {
        INSTANCE = new PendingFileSync();
    }

    private PendingFileSync() {
    }

    public static void processPending(
            List<PendingFile> pendingFiles,
            boolean removeOld
    ) {
        // A null or empty list does nothing, not even a removeAll.
        if (pendingFiles != null && !pendingFiles.isEmpty()) {
            List<PendingFile> obsolete = new ArrayList<>();
            for (PendingFile pending : pendingFiles) {
                File pendingFile = pending.getFile();
                // A missing file is invalid without hashing. An existing file is valid only if
                // HeraUtils.hashFile equals the stored hash; any difference schedules it again.
                boolean fileIsValid = (pendingFile.exists())
                        ? Intrinsics.areEqual(pending.hash, HeraUtils.hashFile(pendingFile))
                        : false;
                if (!fileIsValid) {
                    PendingTaskInfo taskInfo = new PendingTaskInfo(pending);
                    if (removeOld) {
                        TaskManager taskMgr = TaskManager.HOLDER.getInstance();
                        // The existing task is cleared under TaskManager.LOCK, so the status
                        // change, file deletion and map removal happen as one step with respect to
                        // other holders of that lock.
                        synchronized (TaskManager.LOCK) {
                            String taskId = taskInfo.pendingFile.name;
                            PendingTask pendingTask = taskMgr.tasks.get(taskId);
                            if (pendingTask != null) {
                                int status = pendingTask.status.get();
                                // Status 16 is only set when the task does not already have it.
                                if (status != 16) {
                                    pendingTask.setStatus(16);
                                }
                                PendingTaskInfo pinfo = pendingTask.info;
                                // Both the target file and the task's temp file are deleted so the
                                // new task starts from nothing.
                                File f = pinfo.pendingFile.getFile();
                                if (f.exists()) {
                                    f.delete();
                                }
                                if (pinfo.tempFile.exists()) {
                                    pinfo.tempFile.delete();
                                }
                                taskMgr.tasks.remove(taskId);
                            }
                        }
                    }
                    // This scheduling runs outside LOCK. Without removeOld, a task already
                    // registered under the name blocks a duplicate, so a running task is left
                    // alone.
                    TaskManager taskMgr = TaskManager.HOLDER.getInstance();
                    PendingTaskCallback pendingTaskCb = new PendingTaskCallback(pending);
                    String taskId = taskInfo.pendingFile.name;
                    PendingTask pendingTask = taskMgr.tasks.get(taskId);
                    if (pendingTask == null) {
                        PendingTask task = new PendingTask(taskInfo, pendingTaskCb);
                        // The task is submitted to the executor before it is placed in the map.
                        taskMgr.executor.execute(task);
                        taskMgr.tasks.put(taskId, task);
                    }
                } else {
                    // Files that are already valid are cleaned up in bulk after the loop rather
                    // than one by one.
                    obsolete.add(pending);
                    CloudManager.sendCacheRemove(pending.name);
                }
            }
            // Runs even when no file was valid, passing an empty list.
            Repository.HOLDER.getInstance().removeAll(obsolete);
        }
    }
}
