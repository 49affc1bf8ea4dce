/*
 * Holds everything about one pending download, which the starter and its dialogs read and change.
 * The constructor fills the gaps: it derives and sanitizes a file name when none is given, and
 * defaults the display name to that file name. It prefers the MIME type implied by the extension
 * over the one passed in, sorts the file into a category, and hashes the full path into fileKey.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public final class DownloadTask {
    public String url;
    public String mimeType;
    public long contentLength;
    /**
     * Starts as Wi-Fi only, with mobileAllowed false to match; the network step may change both.
     */
    public int networkType = DownloadManager.Request.NETWORK_WIFI;
    public boolean mobileAllowed;
    public String fileName;
    public long fileSize;
    public String displayName;
    public String userAgent;
    private Context context;
    public String saveDir;

    public String contentDisposition;
    public int category;
    public long createdTime;
    public int fileKey;
    public long downloadId;
    public int state;
    public String referer;

    public DownloadTask(Context context, String url, String mimeType, String userAgent, String
            contentDisposition, String fileName, long contentLength, String saveDir, String
            referer, String displayName) {
        this.context = context;
        this.url = url;
        this.contentLength = contentLength;
        this.contentDisposition = contentDisposition;
        if (fileName == null || fileName.isEmpty()) {
            this.fileName = DownloadFileUtils.resolveFileName(url, contentDisposition, mimeType);
            if (this.fileName == null) {
                this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
            }
            this.fileName = DownloadFileUtils.sanitizeFileName(this.fileName);
        } else {
            this.fileName = fileName;
        }
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = this.fileName;
        } else {
            this.displayName = displayName;
        }
        this.saveDir = saveDir;
        this.fileSize = contentLength;
        this.mimeType = mimeType;
        String fileExtension = DownloadFileUtils.getFileExtension(this.fileName);
        // The extension's type wins whenever the platform map knows it; for example, "a.pdf" gets
        // "application/pdf" even if the caller passed a generic type.
        if (!(fileExtension == null || fileExtension.isEmpty())) {
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension
                    (fileExtension);
            if (!(mimeTypeFromExtension == null || mimeTypeFromExtension.isEmpty())) {
                this.mimeType = mimeTypeFromExtension;
            }
        }
        this.userAgent = userAgent;
        // -1 marks a task not yet inserted; insertOrShowExisting replaces it with the returned id.
        this.downloadId = -1;
        this.createdTime = System.currentTimeMillis();
        // Checks run in this order, so a name matching several tests takes the first: apk 0, audio
        // 2, image 1, video 3, anything else 4.
        if (DownloadFileUtils.isApk(this.fileName)) {
            this.category = 0;
        } else if (DownloadFileUtils.isAudio(this.fileName)) {
            this.category = 2;
        } else if (DownloadFileUtils.isImage(this.fileName)) {
            this.category = 1;
        } else if (DownloadFileUtils.isVideo(this.fileName)) {
            this.category = 3;
        } else {
            this.category = 4;
        }
        this.state = 0;
        // Computed once here, so later changes to saveDir or fileName on the task do not update
        // it.
        this.fileKey = (this.saveDir + File.separator + this.fileName).hashCode();
        this.referer = referer;
    }
}
