/*
 * Tracks one download from row to finished file. Reader turns a cursor row into a DownloadInfo and
 * parses its stored headers and segments. startDownloadIfReady checks the status and the network,
 * then marks the row 192. On the executor it runs probe when no segments are stored yet, then
 * startSegments, which queues one task per unfinished segment. The tasks report through
 * saveProgress and onSegmentFinished; the last one to finish merges the segment results by rank,
 * writes the row and broadcasts through trackEvent. activeSegments, guarded by this object's
 * monitor, keeps a download from starting twice and tells which report is the last.
 */
package com.bralerex.downloadlibrary;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.DownloadConfig2;
import unnamed.DownloadScanner;
import unnamed.DownloadTaskFactory;
import unnamed.DownloadsContract;
import unnamed.LegacyDownloadMarker;
import unnamed.NetworkStatusHelper;
import unnamed.StorageAllocator;

/**
 * In-memory state of one row of the downloads table, as in Android's DownloadProvider: decides
 * when the download may run, splits it into segments, collects the segments' results and
 * broadcasts each change as a download_* action carrying a VidDownloadInfo.
 */
public final class DownloadInfo {

    /**
     * startDownloadIfReady turns TYPE_DISALLOWED_BY_REQUESTOR into status 196 and every other
     * non-OK value into 195.
     */
    public enum NetworkState {
        OK, NO_CONNECTION, TYPE_DISALLOWED_BY_REQUESTOR, CANNOT_USE_ROAMING
    }

    /** Reads rows of the downloads table. */
    public static final class Reader {
        private final ContentResolver resolver;
        private final Cursor cursor;

        /**
         * The caller keeps ownership of the cursor and must position it on a row first; Reader
         * never moves or closes it.
         */
        public Reader(ContentResolver resolver, Cursor cursor) {
            this.resolver = resolver;
            this.cursor = cursor;
        }

        /**
         * A missing column throws IllegalArgumentException from getColumnIndexOrThrow, and an SQL
         * NULL comes back as null.
         */
        public String getString(String column) {
            int index = cursor.getColumnIndexOrThrow(column);
            return cursor.isNull(index) ? null : cursor.getString(index);
        }

        public int getInt(String column) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(column));
        }

        public long getLong(String column) {
            return cursor.getLong(cursor.getColumnIndexOrThrow(column));
        }

        /**
         * Fields are read back from the same columns that writeStatus and startSegments write,
         * including retryAfter, which is stored in the "method" column.
         */
        public DownloadInfo newDownloadInfo(Context context, NetworkStatusHelper storage, LegacyDownloadMarker marker) {
            DownloadInfo info = new DownloadInfo(context, storage);
            info.id = getLong("_id");
            info.url = getString("uri");
            info.hint = getString("hint");
            info.fileName = getString("_data");
            info.mimeType = getString("mimetype");
            info.visibility = getInt("visibility");
            info.control = getInt("control");
            info.status = getInt("status");
            info.numFailed = getInt("numfailed");
            info.retryAfter = getInt("method");
            info.time = getLong("lastmod");
            info.userAgent = getString("useragent");
            info.totalBytes = getLong("total_bytes");
            info.currentBytes = getLong("current_bytes");
            info.etag = getString("etag");
            info.title = getString("title");
            info.scanned = getInt("scanned");
            info.deleted = getInt("deleted") == 1;
            info.mediaUrl = getString("mediaprovider_uri");
            info.allowedNetworkTypes = getInt("allowed_network_types");
            info.allowRoaming = getInt("allow_roaming") != 0;
            info.parts = SegmentedDownload.read(getString("segments"));
            // Only a stored first segment with a closed end (endOffset >= 0) marks the download
            // resumable; split gives -1 there when the length is unknown. With no stored segments
            // the value is false.
            info.resumable = info.parts != null && info.parts.size() > 0 && info.parts.get(0).endOffset >= 0;
            String headers = getString("headers");
            if (headers != null) {
                // Each line is split at its first colon and trimmed, so "Cookie: a=b:c" becomes
                // ("Cookie", "a=b:c"). Lines with no colon, or with a colon in the first position,
                // are skipped.
                for (String line : headers.split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        info.headers.add(Pair.create(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                    }
                }
            }
            info.vidInfo = new VidDownloadInfo(info);
            return info;
        }
    }

    private final Context context;
    private final NetworkStatusHelper storage;

    public long id;
    public String url;
    public String realUrl;
    public String hint;
    public String fileName;
    public String mimeType;
    public int visibility;
    public int control;
    public int status;
    public int numFailed;
    public int retryAfter;
    public long time;
    public String userAgent;
    public long totalBytes;
    public long currentBytes;
    public String etag;
    public String title;
    public int scanned;
    public boolean deleted;
    public String mediaUrl;
    public int allowedNetworkTypes;
    public boolean allowRoaming;
    public boolean resumable;
    public final List<Pair<String, String>> headers = new ArrayList<>();
    public List<SegmentedDownload.Segment> parts;
    public VidDownloadInfo vidInfo;

    /** Segments handed to the executor and not yet reported back; -1 while the first request is made. */
    private int activeSegments;
    /**
     * Message of the most recently failed segment. It is cleared at each startSegments, written to
     * the errorMsg column and broadcast as mFailedMsg.
     */
    private String lastError;

    DownloadInfo(Context context, NetworkStatusHelper storage) {
        this.context = context;
        this.storage = storage;
    }

    public Uri getDownloadUri() {
        return ContentUris.withAppendedId(DownloadsContract.Downloads.getContentUri(context), id);
    }

    /**
     * The checks run in order: no connection, then the network type, then roaming. The first one
     * that fails decides the result.
     */
    public NetworkState checkCanUseNetwork() {
        NetworkInfo info = storage.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NO_CONNECTION;
        }
        // -1 allows every type. For example, allowedNetworkTypes 2 on a mobile network gives flag
        // 1, and 2 & 1 is 0, so the result is TYPE_DISALLOWED_BY_REQUESTOR. A network that is
        // neither wifi nor mobile gets flag -1 and is never refused here.
        if (allowedNetworkTypes != -1) {
            // DownloadManager.Request flags: 1 mobile, 2 wifi
            int flag = info.getType() == ConnectivityManager.TYPE_WIFI ? 2
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : -1;
            if (flag != -1 && (allowedNetworkTypes & flag) == 0) {
                return NetworkState.TYPE_DISALLOWED_BY_REQUESTOR;
            }
        }
        if (!allowRoaming && storage.isMobileRoaming()) {
            return NetworkState.CANNOT_USE_ROAMING;
        }
        return NetworkState.OK;
    }

    /** When a download waiting at 194 may try again: 30 s doubled per failure, or the server's Retry-After. */
    public long getRetryTime(long now) {
        // With no failures the time is now, so the download is due at once.
        if (numFailed == 0) {
            return now;
        }
        if (retryAfter > 0) {
            return time + retryAfter * 1000L;
        }
        // The shift is capped at 6. numFailed 3 gives time + 30 s * 4 = 120 s, and from 7 failures
        // on the wait stays at 30 s * 64 = 32 minutes.
        return time + 30000L * (1L << Math.min(numFailed - 1, 6));
    }

    /**
     * control 1 blocks every status. 195 and 196 wait for a usable network and 194 waits for
     * getRetryTime. 192 is accepted too, so a row still marked 192 is started again once
     * activeSegments is 0.
     */
    private boolean isReadyToDownload() {
        if (control == 1) {
            return false;
        }
        switch (status) {
            case 0:
            case 190:
            case 192:
                return true;
            case 195:
            case 196:
                return checkCanUseNetwork() == NetworkState.OK;
            case 194:
                return getRetryTime(System.currentTimeMillis()) <= System.currentTimeMillis();
            default:
                return false;
        }
    }

    /** Starts the download's segments on the executor when it is due; true when it started. */
    public synchronized boolean startDownloadIfReady(final ExecutorService executor) {
        // A nonzero activeSegments means a probe or segment tasks of this download are still
        // running, so a second start is refused.
        if (activeSegments != 0 || deleted || !isReadyToDownload()) {
            return false;
        }
        // The network is checked again even for statuses whose readiness did not check it, so a
        // due download on an unusable network is moved to waiting instead of started.
        NetworkState network = checkCanUseNetwork();
        if (network != NetworkState.OK) {
            int waiting = network == NetworkState.TYPE_DISALLOWED_BY_REQUESTOR ? 196 : 195;
            // The status is written and broadcast only when it changes, so repeated passes do not
            // resend download_waiting.
            if (status != waiting) {
                status = waiting;
                writeStatus(null);
                trackEvent("download_waiting");
            }
            return false;
        }
        status = 192;
        // -1 marks the probe phase. Being nonzero, it makes later calls return false until
        // startSegments sets the real count.
        activeSegments = -1;
        ContentValues values = new ContentValues();
        values.put("status", 192);
        // Only the status is written here; the length, type and segments are written by
        // startSegments once the probe has run.
        context.getContentResolver().update(getDownloadUri(), values, null, null);
        trackEvent("download_start");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Segments read from the row skip the probe, so a resumed download keeps its
                // stored ranges and byte counts.
                if (parts == null) {
                    probe();
                }
                startSegments(executor);
            }
        });
        return true;
    }

    /** First request: learns the length, the type and whether the server answers byte ranges. */
    private void probe() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(DownloadConfig2.getConnectTimeout(context));
            connection.setReadTimeout(DownloadConfig2.getReadTimeout(context));
            for (Pair<String, String> header : headers) {
                connection.addRequestProperty(header.first, header.second);
            }
            if (userAgent != null) {
                connection.addRequestProperty("User-Agent", userAgent);
            }
            // Asking for the range "bytes=0-" still fetches the whole body, but a server that
            // serves ranges answers 206 with Content-Range, which shows both range support and the
            // length.
            connection.setRequestProperty("Range", "bytes=0-");
            int code = connection.getResponseCode();
            // getURL gives the address the connection ended at, so realUrl holds the target after
            // any redirects.
            realUrl = connection.getURL().toString();
            long length = -1;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                String range = connection.getHeaderField("Content-Range");
                if (range != null && range.lastIndexOf('/') >= 0) {
                    try {
                        length = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                    } catch (NumberFormatException ignore) {
                    }
                }
                resumable = length > 0;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // getContentLength is -1 when unknown. On a 200, range support counts only when
                // Accept-Ranges is "bytes". Any other code leaves length at -1 and resumable
                // false.
                length = connection.getContentLength();
                resumable = length > 0 && "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
            }
            if (length > 0) {
                totalBytes = length;
            }
            if (mimeType == null && connection.getContentType() != null) {
                mimeType = unnamed.DownloadTask2.normalizeMimeType(connection.getContentType());
            }
            etag = connection.getHeaderField("ETag");
        } catch (Exception e) {
            // Any failure falls back to a single open-ended segment, so the download still runs
            // over one connection.
            resumable = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // For example, a resumable 1000-byte file with a thread count of 3 is split into three
        // ranges. Otherwise the download is one range with an unknown end.
        parts = SegmentedDownload.split(resumable ? totalBytes : -1,
                resumable ? DownloadConfig2.getThreadCount(context) : 1);
    }

    /**
     * activeSegments is set under the lock before any task is queued, so an early report from a
     * fast segment counts down from the right number. The row gets the length, type and segments
     * so that a later Reader can resume from them.
     */
    private void startSegments(ExecutorService executor) {
        List<SegmentedDownload.Segment> pending = new ArrayList<>();
        synchronized (this) {
            for (SegmentedDownload.Segment segment : parts) {
                if (segment.status != 200) {
                    pending.add(segment);
                }
            }
            activeSegments = pending.size();
            lastError = null;
            if (fileName != null && new File(fileName).getParentFile() != null) {
                new File(fileName).getParentFile().mkdirs();
            }
            ContentValues values = new ContentValues();
            values.put("total_bytes", totalBytes);
            values.put("mimetype", mimeType);
            values.put("segments", SegmentedDownload.write(parts));
            context.getContentResolver().update(getDownloadUri(), values, null, null);
        }
        // When every segment is already 200, activeSegments is 0. The direct call decrements it to
        // -1, which is not above 0, so the download settles at once.
        if (pending.isEmpty() && !parts.isEmpty()) {
            onSegmentFinished(parts.get(0), null);
            return;
        }
        // All segment tasks of this run share one StorageAllocator built on the target file's
        // directory, or on null when there is no file name.
        StorageAllocator allocator = new StorageAllocator(fileName == null ? null : new File(fileName).getParent());
        for (SegmentedDownload.Segment segment : pending) {
            executor.execute(DownloadTaskFactory.create(context, storage, this, allocator, segment));
        }
    }

    /** Stores the bytes written so far and tells the listeners. */
    public synchronized void saveProgress() {
        // currentBytes is recomputed from the segments rather than incremented. Because the method
        // is synchronized with onSegmentFinished, the written segments string and the total agree.
        currentBytes = 0;
        for (SegmentedDownload.Segment segment : parts) {
            currentBytes += segment.downloadedBytes;
        }
        ContentValues values = new ContentValues();
        values.put("current_bytes", currentBytes);
        values.put("segments", SegmentedDownload.write(parts));
        context.getContentResolver().update(getDownloadUri(), values, null, null);
        trackEvent("download_progress_changed");
    }

    /** Called by each segment when it ends; the last one to end settles the download's status. */
    public synchronized void onSegmentFinished(SegmentedDownload.Segment segment, String errorMsg) {
        // Only a failed segment's message is kept, and the latest one wins.
        if (segment.status != 200 && errorMsg != null) {
            lastError = errorMsg;
        }
        // With 3 segments the count goes 3→2→1→0, so only the third report gets past this line.
        if (--activeSegments > 0) {
            return;
        }
        // The reset also covers the -1 left by the all-done path, so startDownloadIfReady can
        // start the download again later.
        activeSegments = 0;
        int finalStatus = 200;
        currentBytes = 0;
        for (SegmentedDownload.Segment part : parts) {
            currentBytes += part.downloadedBytes;
            // Every segment is compared, not just the reporting one, and retryAfter comes from the
            // winning segment. For example, results 200, 195 and 193 settle as 193, because rank 4
            // beats rank 2.
            if (part.status != 200 && rank(part.status) > rank(finalStatus)) {
                finalStatus = part.status;
                retryAfter = part.retryAfter;
            }
        }
        // A deleted download always ends as 490, whatever its segments reported.
        if (deleted) {
            finalStatus = 490;
        }
        // A download of unknown length takes its total from the bytes actually fetched.
        if (finalStatus == 200 && totalBytes <= 0) {
            totalBytes = currentBytes;
        }
        // Only 194 and 195 outcomes add to numFailed, which drives the backoff in getRetryTime.
        if (finalStatus == 194 || finalStatus == 195) {
            numFailed++;
        }
        status = finalStatus;
        // time is the base that getRetryTime adds its wait to.
        time = System.currentTimeMillis();
        writeStatus(lastError);
        if (finalStatus == 200) {
            trackEvent("download_completed");
        } else if (finalStatus == 193) {
            trackEvent("paused_by_user");
        } else if (finalStatus == 490) {
            trackEvent("download_cancel");
        } else if (DownloadsContract.Downloads.isStatusError(finalStatus)) {
            trackEvent("download_failed");
        } else {
            trackEvent("download_waiting");
        }
    }

    /** Which segment result decides the download's: cancel, then pause, then errors, then waits. */
    private static int rank(int status) {
        // finalStatus starts at 200 and the caller skips segments at 200, so rank 0 never wins.
        // Statuses not listed that are not errors, such as 190, rank 1.
        switch (status) {
            case 200:
                return 0;
            case 490:
                return 5;
            case 193:
                return 4;
            case 194:
            case 195:
            case 196:
                return 2;
            default:
                return DownloadsContract.Downloads.isStatusError(status) ? 3 : 1;
        }
    }

    /**
     * A null errorMsg stores NULL and clears an older message. lastmod falls back to now while
     * time is 0. Segments are skipped while parts is null, as when a not-yet-probed download is
     * moved to waiting.
     */
    private void writeStatus(String errorMsg) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("numfailed", numFailed);
        values.put("method", retryAfter);
        values.put("lastmod", time > 0 ? time : System.currentTimeMillis());
        values.put("current_bytes", currentBytes);
        values.put("total_bytes", totalBytes);
        values.put("errorMsg", errorMsg);
        if (parts != null) {
            values.put("segments", SegmentedDownload.write(parts));
        }
        context.getContentResolver().update(getDownloadUri(), values, null, null);
    }

    /** Finished downloads are handed to the media scanner once. */
    public boolean startScanIfReady(DownloadScanner scanner) {
        if (status != 200 || scanned != 0 || TextUtils.isEmpty(fileName)) {
            return false;
        }
        // The flag is stored before the scan is requested, so a later pass does not request it
        // again.
        scanned = 1;
        ContentValues values = new ContentValues();
        values.put("scanned", 1);
        context.getContentResolver().update(getDownloadUri(), values, null, null);
        scanner.requestScan(this);
        return true;
    }

    /** Broadcasts the action with this download's snapshot as extra_download_task_wrapper. */
    public void trackEvent(String action) {
        vidInfo = new VidDownloadInfo(this);
        // A missing error is sent as an empty string, never null.
        vidInfo.mFailedMsg = lastError == null ? "" : lastError;
        // The receivers get a copy of their own, as from a parcelled intent: each update pass
        // writes the row's fields into vidInfo.
        VidDownloadInfo snapshot = new VidDownloadInfo(this);
        snapshot.mFailedMsg = vidInfo.mFailedMsg;
        Intent intent = new Intent(action);
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_download_task_wrapper", snapshot);
        context.sendBroadcast(intent);
    }
}
