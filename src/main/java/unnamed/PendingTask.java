/*
 * Runs on a worker thread: it marks itself running, downloads and verifies the file, then removes
 * itself from TaskManager.tasks under TaskManager.LOCK and reports. Another thread stops it by
 * calling setStatus(STATUS_STOPPED). The copy loop checks the status after each read, so a stop
 * ends the download at the next buffer.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import hera.util.HeraUtils;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one pending file: the body of its url goes to the temp file, and when its hash is the
 * expected one the temp file becomes the file. Status 16 means stopped: a stopped task ends
 * without telling its callback. The task leaves the TaskManager when it ends.
 */
public final class PendingTask implements Runnable {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 8;
    public static final int STATUS_STOPPED = 16;

    public final PendingTaskInfo info;
    /**
     * Shared with the thread that may stop the task; it is 0 until run begins.
     */
    public final AtomicInteger status = new AtomicInteger(0);
    private final Callback callback;

    public PendingTask(PendingTaskInfo info, Callback callback) {
        this.info = info;
        this.callback = callback;
    }

    public void setStatus(int value) {
        status.set(value);
    }

    @Override
    public void run() {
        setStatus(STATUS_RUNNING);
        boolean ok = false;
        try {
            ok = fetch();
        } catch (Exception e) {
            // Any exception, from the network, the file or the hash, counts as failure.
            ok = false;
        }
        synchronized (TaskManager.LOCK) {
            TaskManager manager = TaskManager.HOLDER.getInstance();
            // Removes the entry only if it is still this task, so a newer task registered under
            // the same name is left in place.
            if (manager.tasks.get(info.pendingFile.name) == this) {
                manager.tasks.remove(info.pendingFile.name);
            }
        }
        // Checked after the removal, so a stopped task still leaves the map but calls neither
        // callback.
        if (status.get() == STATUS_STOPPED) {
            return;
        }
        setStatus(STATUS_DONE);
        if (ok) {
            callback.onComplete();
        } else {
            callback.onFailure();
        }
    }

    private boolean fetch() throws Exception {
        File temp = info.tempFile;
        Request request = new Request.Builder().url(info.pendingFile.url).build();
        Response response = HttpClientHolder.getInstance().httpClient.newCall(request).execute();
        try {
            // A non-2xx answer or a missing body fails before the temp file is opened.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // A stop leaves a partly written temp file behind; the finally blocks still
                    // close the stream and the response.
                    if (status.get() == STATUS_STOPPED) {
                        return false;
                    }
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        // The hash is compared as text, ignoring case, so upper- and lower-case hex both match; on
        // a mismatch the temp file is deleted.
        if (!info.pendingFile.hash.equalsIgnoreCase(String.valueOf(HeraUtils.hashFile(temp)))) {
            temp.delete();
            return false;
        }
        File file = info.pendingFile.getFile();
        // The old file is deleted first so the rename does not meet an existing target. If the
        // rename still fails, the old file is gone and the task reports failure.
        file.delete();
        return temp.renameTo(file);
    }
}
