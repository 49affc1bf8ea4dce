/*
 * Bundles the request builder, URL, cookie, user agent, save directory, referer and expected byte
 * count into one object. It keeps only the application context, so storing it retains no Activity.
 */
package unnamed;

import android.content.Context;

/**
 * Holds what the HEAD request for a download without a mime type needs.
 */
final class DownloadRequest {
    Context context;
    DownloadRepository.RequestBuilder request;
    String url;
    String cookie;
    String userAgent;
    String saveDir;
    String referer;

    private long totalBytes;

    public DownloadRequest(Context context, DownloadRepository.RequestBuilder request, String url, String cookie,
                           String userAgent, String saveDir, long totalbytes, String referer) {
        this.context = context.getApplicationContext();
        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.saveDir = saveDir;
        this.totalBytes = totalbytes;
        this.referer = referer;
    }
}
