/*
 * Keeps an in-memory map of downloads in step with the downloads content provider and acts on what
 * changes. A content observer and scheduleUpdate both post message 1 to a background
 * HandlerThread, whose callback runs syncDownloads while holding the downloads lock, so passes run
 * one at a time and bursts of changes collapse into one. Each pass refreshes or creates entries
 * from the cursor and starts their work through the shared thread pool or the scanner. It then
 * drops entries whose rows vanished, hands the notifier every download not yet recorded as
 * completed, and arms a one-shot wakeup alarm for the nearest retry time. One instance is created
 * on the first getInstance call and shared from then on.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadJobManager {

    /**
     * Set once under the class lock in getInstance; the Service passed to any later call is
     * ignored.
     */
    private static DownloadJobManager instance;
    @VisibleForTesting
    NetworkStatusHelper storage;
    private Service service;
    /**
     * Keyed by the row's _id; besides holding the entries, it is the lock the update callback
     * holds for a whole sync pass.
     */
    private final LongSparseArray<com.bralerex.downloadlibrary.DownloadInfo> downloads = new LongSparseArray<>();
    private ExecutorService executor = null;
    private DownloadScanner scanner;
    private DownloadObserver observer;
    private DownloadNotifier2 notifier;
    private HandlerThread updateThread;
    private Handler updateHandler;

    /**
     * Ids seen with status 200 and visibility 1. Once an id is here, later passes leave it out of
     * activeDownloads, so the notifier gets a finished download only in the pass that first
     * records it; ids are never removed.
     */
    private List<Long> completedIds = new ArrayList<>();
    /**
     * Rebuilt from scratch on every pass and handed to the notifier.
     */
    private LongSparseArray<com.bralerex.downloadlibrary.DownloadInfo> activeDownloads = new LongSparseArray<>();

    private AlarmManager alarmManager;
    private LegacyDownloadMarker settings;

    /**
     * new Handler() binds to the looper of the thread that builds the manager, so getInstance must
     * be called on a thread with a Looper; onChange only queues a pass on the update thread.
     */
    final class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            scheduleUpdate();
        }
    }

    private DownloadJobManager(Service s)
    {
        service = s;

        // For example, a thread count of 3 gives 9 core and 9 maximum threads; with an unbounded
        // queue the pool never grows past the core size and extra tasks wait in the queue.
        int poolSize = DownloadConfig2.getThreadCount(service) * 3;

        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets idle threads, core ones included, exit after 10 seconds.
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;

        if (storage == null) {
            storage = new NetworkStatusHelper(service);
        }
        alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);

        settings = DownloadRepository.getInstance(service).downloadMarker;

        // The thread must be started before getLooper, or the handler would have no looper to bind
        // to.
        updateThread = new HandlerThread("UpdateThread");
        updateThread.start();
        // handlerCallback is a field initializer, so it is already set when the constructor body
        // runs.
        updateHandler = new Handler(updateThread.getLooper(), handlerCallback);

        scanner = new DownloadScanner(service);
        notifier = new DownloadNotifier2(service, storage, DownloadRepository.getInstance(service).requestFactory);
        observer = new DownloadObserver();
        // Registered last, so a change event can only arrive once updateHandler exists; true also
        // reports changes to single-row URIs under the downloads URI.
        service.getContentResolver().registerContentObserver(
                DownloadsContract.Downloads.getContentUri(service), true, observer);
    }

    @VisibleForTesting
    static boolean enabled = true;

    public static DownloadJobManager getInstance(Service s) {

        synchronized(DownloadJobManager.class) {
            if (instance == null) {
                instance = new DownloadJobManager(s);
            }
        }

        return instance;
    }

    /**
     * Removing a pending message 1 first keeps at most one pass queued; a pass already running is
     * not affected, so one more pass follows it.
     */
    public final void scheduleUpdate() {
        updateHandler.removeMessages(1);
        updateHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Returns true when any download or scan was started. When the query returns null it returns
     * false at once, skipping the notifier update and the alarm.
     */
    private boolean syncDownloads() {
        final long now = System.currentTimeMillis();

        // Starts with every known id; each row read removes its own, so the ids left after the
        // loop belong to rows no longer in the table.
        Set<Long> idsNoLongerInDatabase = new HashSet<>();
        for (int i = 0; i < downloads.size(); i++) {
            idsNoLongerInDatabase.add(downloads.keyAt(i));
        }

        ContentResolver resolver = service.getContentResolver();
        Cursor cursor = resolver.query(DownloadsContract.Downloads.getContentUri(service), null, null, null, null);

        if (cursor == null) {
            return false;
        }

        long nextActionMillis = Long.MAX_VALUE;
        boolean realmChanged = false;

        try {

            final com.bralerex.downloadlibrary.DownloadInfo.Reader reader =
                    new com.bralerex.downloadlibrary.DownloadInfo.Reader(resolver, cursor);
            final int idColumn = cursor.getColumnIndexOrThrow("_id");

            while (cursor.moveToNext()) {

                final long id = cursor.getLong(idColumn);
                idsNoLongerInDatabase.remove(id);

                com.bralerex.downloadlibrary.DownloadInfo download = downloads.get(id);

                if (download != null) {
                    // onSegmentFinished holds this lock from setting the status to sending its
                    // event, so a row read before its write can't slip in between.
                    synchronized (download) {

                        // Only these columns are copied into an existing entry; the other
                        // in-memory fields stay as they are.
                        download.control = reader.getInt("control");
                        download.deleted = reader.getInt("deleted") == 1;
                        download.allowedNetworkTypes = reader.getInt("allowed_network_types");
                        download.scanned = reader.getInt("scanned");
                        download.visibility = reader.getInt("visibility");
                        download.title = reader.getString("title");
                        download.hint = reader.getString("hint");
                        download.numFailed = reader.getInt("numfailed");

                        // While the entry's status is 192 its fileName is kept; otherwise a
                        // non-empty _data value replaces it.
                        if (download.status != 192) {
                            String data = reader.getString("_data");

                            if (!TextUtils.isEmpty(data)) {
                                download.fileName = data;
                            }
                        }

                        // An in-memory status of 190, 192 or 200 wins over the row's; any other is
                        // overwritten, so in-memory 194 with row 193 becomes 193.
                        if (download.status != 190 &&
                                download.status != 192 &&
                                download.status != 200) {
                            download.status = reader.getInt("status");
                        }

                        // The attached vidInfo mirrors these fields only when its mId matches the
                        // entry's id.
                        if (download.vidInfo != null) {
                            VidDownloadInfo downloadInfo = download.vidInfo;
                            if (download != null && download.id == downloadInfo.mId) {
                                downloadInfo.mMimeType = download.mimeType;
                                downloadInfo.mStatus = download.status;
                                downloadInfo.mFileName = download.fileName;
                                downloadInfo.mCurrentByte = download.currentBytes;
                                downloadInfo.mTotalByte = download.totalBytes;
                                downloadInfo.mControl = download.control;
                                downloadInfo.mMediaUrl = download.mediaUrl;
                                downloadInfo.mTime = download.time;
                                downloadInfo.mSupportNetWork = download.allowedNetworkTypes;
                                downloadInfo.mTitle = download.title;
                            }
                        }
                    }

                } else {
                    // A row seen for the first time gets a new entry and one download_create
                    // event; later passes find it in the map and refresh it instead.
                    download = reader.newDownloadInfo(service, storage, settings);
                    downloads.put(download.id, download);
                    download.trackEvent("download_create");
                }
                if (download.deleted) {
                    // Once the row is gone, a later pass finds its id unmatched and runs the
                    // vanished-row handling below.
                    resolver.delete(download.getDownloadUri(), null, null);
                } else {
                    realmChanged |=  download.startDownloadIfReady(executor);
                    realmChanged |=  download.startScanIfReady(scanner);
                }

                // Finished downloads need no wakeup; status 194 needs one at its retry time, or
                // none if that time has passed; other states get 0. Only values strictly between 0
                // and Long.MAX_VALUE feed the minimum, so retries due in 30000 and 5000 ms give
                // nextActionMillis 5000.
                long next;
                if (DownloadsContract.Downloads.isStatusFinished(download.status)) {
                    next = Long.MAX_VALUE;
                } else if (download.status == 194) {
                    long retryAt = download.getRetryTime(now);
                    if (retryAt > now) {
                        next = retryAt - now;
                    } else {
                        next = 0;
                    }
                } else {
                    next = 0;
                }

                if (next != Long.MAX_VALUE && next != 0) {
                    nextActionMillis = Math.min(next, nextActionMillis);
                }
            }

        } catch (Exception e) {
            // A failing row ends the pass; what was read so far is still used, but no entry is
            // dropped since unread rows can't be told apart from vanished ones
            idsNoLongerInDatabase.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        for (Long id : idsNoLongerInDatabase) {
            final com.bralerex.downloadlibrary.DownloadInfo download = downloads.get(id);
            // Rewritten to 490 before the event and the stats bundle, so both report that status.
            if (download.status == 192) {
                download.status = 490;
            }
            download.trackEvent("download_cancel");


            // Releases foreground state only when this download owned the foreground notification.
            if (notifier.foregroundId == id) {
                notifier.foregroundId = -1;
                notifier.service.stopForeground(true);
            }

            storage.cancelNotification(id);

            downloads.remove(download.id);

            Bundle bundle = new Bundle();
            bundle.putString("id_s", String.valueOf(id));
            bundle.putString("result_code_s", String.valueOf(download.status));
            bundle.putString("action_s", "delete");
            bundle.putString("file_type_s", download.mimeType);
            StatsReporter.report(service, bundle);
        }

        // An entry is added in the same pass that first records it in completedIds, so its final
        // state still reaches the notifier once.
        activeDownloads.clear();
        if (downloads != null) {
            for (int i = 0; i < downloads.size(); i++) {
                com.bralerex.downloadlibrary.DownloadInfo downloadInfo = downloads.valueAt(i);
                if (!completedIds.contains(Long.valueOf(downloadInfo.id))) {
                    boolean isCompleted = downloadInfo.status == 200 &&
                            downloadInfo.visibility == 1;
                    if (isCompleted) {
                        completedIds.add(Long.valueOf(downloadInfo.id));
                    }

                    activeDownloads.put(downloadInfo.id, downloads.get(downloadInfo.id));
                }
            }
        }

        notifier.updateWith(activeDownloads);

        // Set alarm when next action is in future.
        if (nextActionMillis > 0 && nextActionMillis < Long.MAX_VALUE) {

            // The explicit package and receiver class route the restart broadcast to this app's
            // receiver.
            Intent intent = new Intent(DownloadConfig2.ACTION_RESTART);
            intent.setClassName(service.getPackageName(), "com.bralerex.downloadlibrary.VidDownloadReceiver");
            intent.setPackage(service.getPackageName());

            // RTC_WAKEUP uses wall-clock time and wakes the device, so now 1000000 with a 5000 ms
            // delay fires at 1005000.
            alarmManager.set(AlarmManager.RTC_WAKEUP, now + nextActionMillis,
                    PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        }

        return realmChanged;
    }

    /**
     * Runs on the update thread. It treats any message it gets as a request for a sync pass and
     * returns true to mark it handled.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Holding the downloads lock keeps a pass from overlapping any other code that locks
            // the same map.
            synchronized (downloads) {
                syncDownloads();
                return true;
            }
        }
    };
}
