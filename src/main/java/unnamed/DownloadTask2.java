/*
 * Downloads one byte range (segment) of a download on its own thread and reports the result to the
 * shared download entry. run resolves the URL, then connect sends HTTP requests, follows redirects
 * and asks for a byte range on resumable downloads. downloadTo seeks the output file to the
 * segment's start plus bytes already written, and readBody loops readChunk and writeChunk while
 * saving progress and checking for pause, cancel and lost network. Failures travel as
 * HttpException carrying a status code, which run maps to a retry or final status before
 * reportStatus writes it into the segment and calls onSegmentFinished. The segment object is
 * updated in place, so its byte count and fail count outlive this thread.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bralerex.downloadlibrary.HttpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Locale;

public final class DownloadTask2 extends Thread {

    private final Context context;
    private final NetworkStatusHelper storage;
    private final com.bralerex.downloadlibrary.DownloadInfo info;
    private final StorageAllocator allocator;

    private volatile boolean paused;

    /**
     * The segment being fetched: startOffset, endOffset, index, downloadedBytes and failCount are
     * read here, and progress and results are written back.
     */
    private com.bralerex.downloadlibrary.SegmentedDownload.Segment params;

    /**
     * Last HTTP code received, reported as httpCode; stays 0 if no response was read.
     */
    private int responseCode;
    private DrmConverter drmConverter;

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        final RequestState state = new RequestState(info, params);

        String message = null;
        // Left at 491 for any throwable that is not an HttpException, since that catch never
        // changes it.
        int finalStatus = 491;
        int failCount = params.failCount;

        try {
            // Resolve the target network interface for this download
            final NetworkInfo network = storage.getActiveNetworkInfo();
            if (network != null) {
                // Kept so a failure can compare against the network active at that point; stays 1
                // from RequestState when no network is active.
                state.networkType = network.getType();
            }

            try {
                // realUrl wins when non-empty; a malformed URL becomes status 400, which
                // isRetryableStatus rejects.
                state.url = TextUtils.isEmpty(info.realUrl) ? new URL(info.url) : new URL(info.realUrl);
            } catch (MalformedURLException e) {
                throw new HttpException(400, e);
            }

            connect(state);
            // Reached only when connect returns normally, that is after downloadTo read the body
            // to its end.
            finalStatus = 200;
        } catch (HttpException e) {
            message = e.getMessage();
            new StringBuilder("Aborting request for download ").append(info.id).append(": ").append(message);
            finalStatus = e.getStatusCode();
            // For the retryable codes 495, 499, 500 and 503, failCount is reset to 1 if this
            // attempt received any data and incremented otherwise: 2 becomes 3 when the attempt
            // died before its first byte, or 1 when it died after.
            if (isRetryableStatus(finalStatus)) {
                if (state.receivedData) {
                    failCount = 1;
                } else {
                    failCount++;
                }
                params.failCount = failCount;
                // Retry soon if the same network is still up, otherwise wait for one
                if (info.numFailed < DownloadConfig2.getMaxRetries(context) && finalStatus != 499) {
                    final NetworkInfo currentNetwork = storage.getActiveNetworkInfo();
                    if (currentNetwork != null && currentNetwork.getType() == state.networkType
                            && currentNetwork.isConnected()) {
                        finalStatus = 194;
                    } else {
                        finalStatus = 195;
                    }
                }
            }
        } catch (Throwable t) {
            // The message becomes the first seven stack frames joined together, and the status
            // stays 491.
            StackTraceElement[] stackTraceElements = t.getStackTrace();
            if(stackTraceElements != null){
                StringBuilder stackTraceText = new StringBuilder();
                int frameCount= 0;
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    if(frameCount<7) {
                        stackTraceText.append(stackTraceElement.toString());
                        frameCount++;
                    }
                    else break;
                }
                message = stackTraceText.toString();
            }
            else{
                message = t.getMessage();
            }
            new StringBuilder("Exception for id ").append(info.id).append(": ").append(message);
        } finally {
            // Count only successful calls
            if(finalStatus == 200){
                // Adds one to the platform's network operation count.
                TrafficStats.incrementOperationCount(1);
            }

            // Runs on every path, success included, so the segment is always reported exactly once
            // per run.
            reportStatus(state, finalStatus, message, failCount);
        }
    }

    private void connect(RequestState state) throws HttpException {
        // Each call starts from the segment's saved byte count, not from the value RequestState
        // was built with.
        state.totalLength = -1;
        state.redirectCount = 0;
        state.currentBytes = params.downloadedBytes;

        // redirectCount is checked before it is incremented, so values 0 to 6 pass: at most seven
        // requests, after which 497 is thrown.
        while (state.redirectCount++ < 0x7) {

            HttpURLConnection urlConnection = null;
            try {
                // Checked before every request, so a network that policy does not allow aborts
                // with 195 before any connection opens.
                checkNotAborted();
                urlConnection = (HttpURLConnection) state.url.openConnection();
                // Redirects are followed by hand so the Location can be cleaned and the request
                // rebuilt with the same headers and Range.
                urlConnection.setInstanceFollowRedirects(false);

                urlConnection.setConnectTimeout(DownloadConfig2.getConnectTimeout(context));
                urlConnection.setReadTimeout(DownloadConfig2.getReadTimeout(context));

                // Headers with an empty name or value are skipped rather than sent.
                for (Pair<String, String> header : Collections.unmodifiableList(info.headers))
                    if (TextUtils.isEmpty(header.second) || TextUtils.isEmpty(header.first))
                        continue;
                    else
                        urlConnection.addRequestProperty(header.first, header.second);

                // The default is added only when none of info.headers set a User-Agent; the fixed
                // string is used when info.userAgent is null.
                if (urlConnection.getRequestProperty("User-Agent") == null) {
                    String userAgent = info.userAgent;
                    if (userAgent == null)
                        userAgent = "Mozilla/5.0 (Linux; Android 7.1.1; NX563J Build/NMF26X; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/56.0.2924.87 Mobile Safari/537.36";
                    urlConnection.addRequestProperty("User-Agent", userAgent);
                }

                // Identity encoding makes the bytes received the bytes written, so byte counts and
                // Range offsets line up with the file.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("Accept", "*/*");

                // A download that cannot resume restarts at byte 0 and deletes any file already at
                // fileName.
                if (!info.resumable) {
                    state.currentBytes = 0;
                    if(!TextUtils.isEmpty(info.fileName)) {
                        File f = new File(info.fileName);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }
                else {
                    // Example: startOffset 1000 with 200 bytes done gives bytes=1200-, and with
                    // endOffset 1999 on a segment that is not the last it becomes bytes=1200-1999;
                    // the last segment, index threadNum - 1, leaves the end open. threadNum comes
                    // from info.parts when present, otherwise from the config.
                    String requestUri = "bytes=" + (state.currentBytes + params.startOffset) + "-";
                    int threadNum = DownloadConfig2.getThreadCount(context);
                    if (info.parts != null) {
                        threadNum = info.parts.size();
                    }
                    if (params.index < (threadNum - 1)) {
                        requestUri += params.endOffset;
                    }
                    urlConnection.addRequestProperty("Range", requestUri);
                }

                // Marks the request as a resume so an HTML 200 reply can be rejected below.
                if (state.currentBytes > 0) {
                    state.resumed = true;
                }

                if (state.etag != null) {
                    urlConnection.addRequestProperty("If-Match", state.etag);
                }

                final int responseCode = urlConnection.getResponseCode();
                this.responseCode = responseCode;
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        if (state.resumed) {
                            // Compared after normalizeMimeType, so a charset parameter or upper
                            // case still matches text/html.
                            final String ctype = normalizeMimeType(urlConnection.getContentType());
                            if ("text/html".equals(ctype)) {
                                // Response must be 206 when a Range header was sent.
                                throw new HttpException(499, "network is not available");
                            }
                        }

                        downloadTo(state, urlConnection);
                        return;
                    case HttpURLConnection.HTTP_PARTIAL:
                        downloadTo(state, urlConnection);
                        return;
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case 307:
                        // Take redirect url and try again
                        final String location = urlConnection.getHeaderField("Location");
                        // Location is resolved against the current URL, then spaces become %20;
                        // only a 301 also updates state.uri.
                        state.url = new URL(state.url, location);
                        String url = state.url.toString();
                        url = url.replace(" ", "%20");
                        state.url = new URL(url);
                        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                            state.uri = state.url.toString();
                        }
                        continue;

                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        // A missing or unparsable Retry-After gives -1, which becomes 0;
                        // reportStatus passes the value on as retryAfter.
                        state.retryDelay = urlConnection.getHeaderFieldInt("Retry-After", -1);
                        if (state.retryDelay < 0) {
                            state.retryDelay = 0;
                        }
                        throw new HttpException(HttpURLConnection.HTTP_UNAVAILABLE, urlConnection.getResponseMessage());

                    case 416:
                        // A 416 reply is reported as 489.
                        throw new HttpException(489, "Requested range not satisfiable");

                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        throw new HttpException(HttpURLConnection.HTTP_INTERNAL_ERROR, urlConnection.getResponseMessage());

                    default:
                        HttpException.throwForResponse(responseCode, urlConnection.getResponseMessage());
                        break;
                }
            } catch (IOException ioe) {
                throw new HttpException(495, ioe);
            } finally {

                if (urlConnection != null) {
                    // Disconnects each attempt, redirects included, before the next one opens.
                    urlConnection.disconnect();
                }
            }
        }

        throw new HttpException(497, "Too many redirects");
    }

    /**
     * Reads until the stream ends, closing the file at the end; every other exit is an
     * HttpException. A DRM message type needs a converter session first, and 406 is thrown if none
     * can be opened.
     */
    private void readBody(RandomAccessFile file, RequestState state, InputStream inputStream) throws HttpException {

        if ("application/vnd.oma.drm.message".equals(state.mimeType)) {
            drmConverter = DrmConverter.openSession(context, state.mimeType);
            if (drmConverter == null) {
                throw new HttpException(406,
                        "Mimetype " + state.mimeType + " can not be converted.");
            }
        }

        final byte buffer[] = new byte[16384];
        while (true) {
            final int len = readChunk(state, buffer, inputStream);
            if (len == -1) {
                info.saveProgress();
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            } else {
                // Marks that this attempt got data, which makes run reset failCount to 1 on a
                // retryable failure.
                state.receivedData = true;

                writeChunk(file, state, buffer, len);
                state.currentBytes += len;
                // The segment's count is updated after every chunk, so a later failure keeps the
                // bytes already written.
                params.downloadedBytes = state.currentBytes;

                final long now = SystemClock.elapsedRealtime();
                // Save progress at most once a second and after at least 4 KB
                if (state.currentBytes - state.lastReportedBytes > 4096L &&
                        now - state.lastReportedTime > 1000L) {
                    info.saveProgress();

                    state.lastReportedBytes = state.currentBytes;
                    state.lastReportedTime = now;
                }

                // Checked under the info lock, the same lock syncDownloads holds while it copies
                // control and deleted from the row. control 1 stops with 193; status 490, which
                // syncDownloads sets when a running row vanishes, or a deleted flag stops with
                // 490.
                synchronized (info) {
                    if (info.control == 1) {
                        throw new HttpException(193, "download paused by owner");
                    }
                    if (info.status == 490 || info.deleted) {
                        throw new HttpException(490, "download canceled");
                    }
                }

                if (paused) {
                    checkNotAborted();
                }
            }
        }
    }

    /**
     * Reserves space ahead of the write when the allocator reports at least 3145728 bytes. After
     * the first failure it reserves again and retries; a second failure throws 492 unless the
     * status is 490, which throws 490.
     */
    private void writeChunk(RandomAccessFile file, RequestState state, byte[] buffer, int len) throws HttpException {
        byte[] data = buffer;
        long length = len;
        if (allocator.getFreeSpace(length) >= 3145728) {
            allocator.reserveSpace(state.fileName, length);
        }
        boolean reserveSpaceAgain = false;
        while (true) {
            try {
                // Each chunk is converted before writing; the output may differ in length, so len
                // follows the converted data.
                if ("application/vnd.oma.drm.message".equals(info.mimeType)) {
                    byte[] dcfData = drmConverter.convert(data, len);
                    if (dcfData != null) {
                        data = dcfData;
                        len = data.length;
                    } else {
                        throw new HttpException(492, "Error converting drm data.");
                    }
                }
                file.length();
                file.write(data, 0, len);
                return;
            } catch (Exception e) {
                if (!reserveSpaceAgain){
                    allocator.reserveSpace(state.fileName, len);
                    reserveSpaceAgain = true;
                } else {
                    if (info.status != 490) {
                        throw new HttpException(492, "Failed to write data: " + e);
                    }
                    throw new HttpException(490, "download canceled");
                }
            }
        }
    }

    /**
     * Returns the byte count read, or -1 at the end of the stream.
     */
    private int readChunk(RequestState state, byte[] buffer, InputStream inputStream) throws HttpException {
        try {
            return inputStream.read(buffer);
        } catch (IOException e) {
            // Persist the progress made so far before failing
            final ContentValues cv_outer = new ContentValues();
            // current_bytes is written to the row first, so the table holds the progress made
            // before the failure.
            cv_outer.put("current_bytes", state.currentBytes);
            context.getContentResolver().update(info.getDownloadUri(), cv_outer, null, null);

            // A network that is no longer allowed is reported as 195 instead of a read error.
            checkNotAborted();

            if ("application/vnd.oma.drm.message".equals(state.mimeType)) {
                // A DRM transfer fails with 489, while any other read error gives 495, which
                // isRetryableStatus accepts.
                throw new HttpException(489,
                        "Failed reading response: " + e + "; unable to resume", e);
            } else {
                throw new HttpException(495,
                        "Failed reading response: " + e, e);
            }
        }
    }

    /**
     * Only stores its arguments; nothing is fetched until the thread is started.
     */
    protected DownloadTask2(Context context, NetworkStatusHelper storage,
                  com.bralerex.downloadlibrary.DownloadInfo info, StorageAllocator allocator,
                  com.bralerex.downloadlibrary.SegmentedDownload.Segment params) {

        this.context = context;
        this.storage = storage;
        this.info = info;
        this.allocator = allocator;
        this.params = params;
    }

    /**
     * parseLong also throws NumberFormatException on a missing header (null), so "1234" gives 1234
     * while an absent or non-numeric value gives -1.
     */
    public static long getHeaderLong(URLConnection conn, String field) {
        try {
            return Long.parseLong(conn.getHeaderField(field));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * " Text/HTML; charset=UTF-8" becomes "text/html": the text is trimmed and lowercased, then
     * cut at the first semicolon. The part kept is not trimmed again, so "text/html ;x" keeps its
     * trailing space; null gives null.
     */
    public static String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }
        type = type.trim().toLowerCase(Locale.ROOT);

        final int semicolonIndex = type.indexOf(';');
        if (semicolonIndex != -1) {
            type = type.substring(0, semicolonIndex);
        }
        return type;
    }

    /**
     * Mutable state for one run, seeded from the download entry and the segment and shared by
     * connect, readBody and reportStatus.
     */
    static final class RequestState {
        public String uri;
        public String mimeType;
        public String etag;
        public int retryDelay = 0;
        public boolean receivedData = false;
        public long currentBytes = 0;
        public boolean resumed = false;
        public String fileName;

        public URL url;
        public int redirectCount;
        public long lastReportedBytes = 0;
        public long lastReportedTime = 0;
        public int networkType = 1;
        public long totalLength = -1;

        public RequestState(com.bralerex.downloadlibrary.DownloadInfo info,
                            com.bralerex.downloadlibrary.SegmentedDownload.Segment task) {
            mimeType = normalizeMimeType(info.mimeType);
            uri = info.url;
            fileName = info.fileName;
            currentBytes = task.downloadedBytes;
        }

    }

    /**
     * Also clears paused; any network state other than OK becomes 195 with the state's name as the
     * message.
     */
    private void checkNotAborted() throws HttpException {
        paused = false;
        final com.bralerex.downloadlibrary.DownloadInfo.NetworkState status = info.checkCanUseNetwork();
        if (status != com.bralerex.downloadlibrary.DownloadInfo.NetworkState.OK) {
            throw new HttpException(195, status.name());
        }
    }

    private void reportStatus(RequestState state,
                              int status,
                              String errorMsg,
                              int failCount) {
        // These fields are written before onSegmentFinished, so it reads this run's status, fail
        // count, retry delay and HTTP code.
        params.status = status;
        params.failCount = failCount;
        params.retryAfter = state.retryDelay;
        params.httpCode = responseCode;
        info.onSegmentFinished(params, errorMsg);
    }

    private void downloadTo(RequestState state, HttpURLConnection httpConn) throws HttpException {
        InputStream in;

        try {
            in = httpConn.getInputStream();
        } catch (IOException e) {
            throw new HttpException(495, e);
        }

        RandomAccessFile out = null;
        try {
            // Mode "rw" creates the file if it is missing; each segment writes into the same file
            // at its own offset.
            out = new RandomAccessFile(new File(state.fileName), "rw");

            // Lines up with the Range start: startOffset 1000 with 200 bytes done seeks to 1200.
            out.seek(params.startOffset + state.currentBytes);

            readBody(out, state, in);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that cannot be opened, or any IO error while seeking, is reported as 492.
            throw new HttpException(492, e);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(492, e);
        }
        finally {
            // Both streams are closed quietly even though readBody already closed the file at the
            // end of the stream.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Only 495, 499, 500 and 503 count as retryable; run uses this to decide between a retry
     * status and a final failure.
     */
    public static boolean isRetryableStatus(int status) {
        switch (status) {
            case 495:
            case 499:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_UNAVAILABLE:
                return true;

            default:
                return false;
        }
    }

}
