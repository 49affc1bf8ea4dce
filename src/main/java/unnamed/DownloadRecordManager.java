/*
 * Records saved pages as completed entries in the download list, doing the database work off the
 * main thread. getInstance lazily builds the single instance, whose constructor starts a dedicated
 * HandlerThread and binds DataHandler to its looper. Callers post messages to the public handler
 * field, and the insert runs on that background thread. A message with what 5 carrying an
 * ArchiveTask becomes a VidDownloadInfo and then a row in the downloads content provider; any
 * other message is ignored.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.app.SuperBrowserApplication;

import java.io.File;

public final class DownloadRecordManager {
    private static DownloadRecordManager instance;
    public DataHandler handler;
    /**
     * Read from the application's static context when the instance is created; the handler later
     * passes it to DownloadRepository.getInstance.
     */
    Context context = SuperBrowserApplication.appContext;

    public final class DataHandler extends Handler {
        public DataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 5:
                    // record a saved page as a finished download
                    ArchiveTask archiveTask = (ArchiveTask) message.obj;
                    VidDownloadInfo page = new VidDownloadInfo();
                    // The record's path is dir plus the separator plus name, so both must
                    // be set before the message is sent.
                    page.mTotalByte = DownloadFileUtils.getFileLength(archiveTask.dir +
                            File.separator + archiveTask.name);
                    page.mFileName = archiveTask.dir +
                            File.separator + archiveTask.name;
                    page.mTitle = archiveTask.title;
                    page.mTime = archiveTask.time;
                    page.mMediaUrl = archiveTask.url;
                    page.mMimeType = "text/savepage";
                    DownloadRepository instance = DownloadRepository.getInstance(context);
                    // Without a content resolver the record is dropped without any message; both
                    // branches simply return.
                    if (instance.contentResolver != null) {
                        ContentValues contentValues = new ContentValues();
                        // The row is written as already finished and scanned, with status 200 and
                        // visible in the downloads UI, so it appears as a completed download
                        // rather than one to fetch. The title falls back to the full path when the
                        // task has none.
                        contentValues.put("destination", 6);
                        contentValues.put("_data", page.mFileName);
                        contentValues.put("title", TextUtils
                                .isEmpty(page.mTitle) ? page.mFileName : page.mTitle);
                        contentValues.put("scanned", true);
                        contentValues.put("status", 200);
                        contentValues.put("deleted", false);
                        contentValues.put("is_visible_in_downloads_ui", true);
                        contentValues.put("total_bytes", page.mTotalByte);
                        contentValues.put("lastmod", page.mTime);
                        contentValues.put("visibility", 0);
                        contentValues.put("mimetype", page.mMimeType);
                        contentValues.put("mediaprovider_uri", page.mMediaUrl);
                        instance.contentResolver.insert(DownloadsContract.Downloads.getContentUri(instance
                                .context), contentValues);
                        return;
                    }
                    return;
                default:
            }
        }
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance and start two
     * handler threads.
     */
    public static synchronized DownloadRecordManager getInstance() {
        if (instance == null) {
            instance = new DownloadRecordManager();
        }
        return instance;
    }

    private DownloadRecordManager() {
        // The thread is started before getLooper is called; getLooper waits until the looper
        // exists, so the handler is bound to a running background loop.
        HandlerThread handlerThread = new HandlerThread("downloaddatathread");
        handlerThread.start();
        handler = new DataHandler(handlerThread.getLooper());
    }
}
