/*
 * Central entry point of the download library, kept as one instance per process. It holds the
 * settings read by DownloadConfig2, the notification target and factory, and the listener lists,
 * and forwards list, pause and resume calls to DownloadDatabase. RequestBuilder turns new requests
 * into provider rows, which are inserted through the ContentResolver. After each insert, resume,
 * remove or restart, refresh wakes the download service so it picks up the change. init registers
 * the broadcast receiver once, however often it is called.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.bralerex.downloadlibrary.VidDownloadJobService;
import com.bralerex.downloadlibrary.VidDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Facade of the download library: its settings, the listeners the broadcasts are dispatched to,
 * and the calls that add, list, pause and resume downloads. Any change wakes the download service.
 */
public final class DownloadRepository {
    private static DownloadRepository instance;
    /**
     * A fixed job id, so each schedule call replaces the pending job instead of adding another.
     */
    private static final int JOB_ID = 0x1d0;

    public final Context context;
    public final ContentResolver contentResolver;
    /**
     * Set at construction; DownloadConfig2 still guards against it being replaced with null.
     */
    public DownloadConfig config = new DownloadConfig();
    public NotificationTarget notificationTarget;
    public DownloadRequestFactory requestFactory;
    public LegacyDownloadMarker downloadMarker;
    /**
     * Copy-on-write, so iterating the listeners is not disturbed by adds and removes made
     * meanwhile.
     */
    public final List<DownloadListener2> globalListeners = new CopyOnWriteArrayList<>();
    /**
     * unregisterListener removes the listener from every per-id list but leaves emptied lists in
     * the map.
     */
    public final Map<Long, List<DownloadListener2>> listenersById = new HashMap<>();
    private DownloadBroadcastReceiver receiver;

    /** The activity a tapped download notification opens. */
    public static final class NotificationTarget {
        public final Class<?> notificationClickActivity;

        public NotificationTarget(Class<?> notificationClickActivity) {
            this.notificationClickActivity = notificationClickActivity;
        }
    }

    /** One download to add: source, destination and the DownloadManager.Request options. */
    public static final class RequestBuilder {
        final Uri uri;
        String destination;
        public String mimeType;
        public String title;
        public boolean visibleInDownloadsUi;
        public String host;
        public int visibility;
        public boolean allowedOverRoaming;
        /**
         * Defaults to -1, the same value the table uses for allowed_network_types when none is
         * given.
         */
        public int allowedNetworkTypes = -1;
        public boolean allowedOverMetered;
        public long totalBytes = -1;
        final List<Pair<String, String>> headers = new ArrayList<>();

        public RequestBuilder(Uri uri) {
            String scheme = uri == null ? null : uri.getScheme();
            // Only http and https are accepted; a null URI or any other scheme throws
            // IllegalArgumentException here, so no row can be built for it.
            if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            this.uri = uri;
        }

        public void setDestination(String dir, String fileName) {
            // Resolved to an absolute path, e.g. ("/sdcard/Download", "a.mp4") gives
            // "/sdcard/Download/a.mp4".
            destination = new File(dir, fileName).getAbsolutePath();
        }

        public void addRequestHeader(String header, String value) {
            headers.add(Pair.create(header, value));
        }

        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("uri", uri.toString());
            values.put("_data", destination);
            // hint carries the same path as a file URI; both stay null when no destination was
            // set.
            values.put("hint", destination == null ? null : Uri.fromFile(new File(destination)).toString());
            values.put("destination", 4);
            values.put("mimetype", mimeType);
            // An empty title falls back to the destination's file name; with no destination, the
            // title is stored as given.
            values.put("title", TextUtils.isEmpty(title) && destination != null ? new File(destination).getName() : title);
            values.put("description", host);
            values.put("is_visible_in_downloads_ui", visibleInDownloadsUi);
            values.put("visibility", visibility);
            values.put("allow_roaming", allowedOverRoaming);
            values.put("allowed_network_types", allowedNetworkTypes);
            values.put("allow_metered", allowedOverMetered);
            values.put("total_bytes", totalBytes);
            // Always starts queued, whatever the caller set.
            values.put("status", 190);
            StringBuilder lines = new StringBuilder();
            for (Pair<String, String> header : headers) {
                // A User-Agent header is stored both in its own column and in the headers text.
                if ("User-Agent".equalsIgnoreCase(header.first)) {
                    values.put("useragent", header.second);
                }
                // Each header becomes a "Name: value" line ending in a newline, e.g. "Referer:
                // x\n"; with no headers the column holds an empty string.
                lines.append(header.first).append(": ").append(header.second).append('\n');
            }
            values.put("headers", lines.toString());
            return values;
        }
    }

    private DownloadRepository(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.contentResolver = this.context.getContentResolver();
    }

    public static synchronized DownloadRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRepository(context);
        }
        return instance;
    }

    /** Listens for the library's broadcasts and lets the service pick up unfinished downloads. */
    public void init(Context context) {
        // Registered only once, so repeated init calls add no receivers, while the service is
        // still woken every time.
        if (receiver == null) {
            receiver = new DownloadBroadcastReceiver();
            this.context.registerReceiver(receiver, DownloadBroadcastReceiver.createIntentFilter());
        }
        refresh(true);
    }

    public void registerListener(DownloadListener2 listener) {
        if (listener != null && !globalListeners.contains(listener)) {
            globalListeners.add(listener);
        }
    }

    public void unregisterListener(DownloadListener2 listener) {
        // Removed from the global list and from every per-id list.
        globalListeners.remove(listener);
        for (List<DownloadListener2> listeners : listenersById.values()) {
            listeners.remove(listener);
        }
    }

    /** Wakes the download service: a job from Lollipop on, the started service before. */
    public void refresh(boolean startService) {
        // false does nothing at all.
        if (!startService) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // A zero override deadline lets the job run at once, with no waiting on other
            // conditions.
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, VidDownloadJobService.class))
                    .setOverrideDeadline(0).build());
        } else {
            context.startService(new Intent(context, VidDownloadService.class));
        }
    }

    /** After boot, downloads cut off while running are queued again; then the service is woken. */
    public void restartDownloads(boolean afterBoot) {
        if (afterBoot) {
            ContentValues values = new ContentValues();
            values.put("status", 190);
            // Only rows left at 192 that were not paused (control 0) and not deleted are requeued
            // as 190.
            contentResolver.update(DownloadsContract.Downloads.getContentUri(context), values,
                    "status = 192 AND control = 0 AND deleted = 0", null);
        }
        refresh(true);
    }

    public long insert(RequestBuilder request) {
        // Goes through the provider, which fills defaults and notifies observers, and then wakes
        // the service.
        Uri uri = contentResolver.insert(DownloadsContract.Downloads.getContentUri(context), request.toContentValues());
        refresh(true);
        // Returns the new row id, or -1 when the provider rejected the insert.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long addFile(File file) {
        // Unlike insert, this does not wake the service, since the row is stored already complete.
        return DownloadDatabase.getInstance(context).insert(file);
    }

    public List<VidDownloadInfo> findByUrl(String url) {
        return DownloadDatabase.getInstance(context).findByUrl(url);
    }

    public List<VidDownloadInfo> getAllDownloads() {
        return DownloadDatabase.getInstance(context).getAllDownloads();
    }

    public List<VidDownloadInfo> getDownloadedList() {
        return DownloadDatabase.getInstance(context).getDownloaded();
    }

    public List<VidDownloadInfo> getDownloadingList() {
        return DownloadDatabase.getInstance(context).getDownloading();
    }

    public void pauseDownloads(long... ids) {
        DownloadDatabase.getInstance(context).pauseDownloads(ids);
    }

    public void resumeDownloads(long... ids) {
        DownloadDatabase.getInstance(context).resumeDownloads(ids);
    }
}
