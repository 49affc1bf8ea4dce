package unnamed;

import android.content.Context;

/**
 * Holds the parameters of one download as handed to the repository.
 */
final class DownloadRequest {
    Context appContext;
    DownloadRepository.Callback callback;
    String url;
    String fileName;
    String mimeType;
    String userAgent;

    private long totalBytes;
    private String contentDisposition;

    public DownloadRequest(Context appContext, DownloadRepository.Callback callback, String url, String fileName,
                           String mimeType, String userAgent, long totalbytes, String contentDisposition) {
        // Keeps the application context so a request never holds on to an Activity.
        this.appContext = appContext.getApplicationContext();
        this.callback = callback;
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.totalBytes = totalbytes;
        this.contentDisposition = contentDisposition;
    }
}
