/*
 * Callbacks for download lifecycle events, which DownloadBroadcastReceiver calls by broadcast
 * action; all but onDownloadCreate receive the download's info.
 */
package unnamed;

import com.bralerex.downloadlibrary.VidDownloadInfo;

public interface DownloadListener2 {
    void onDownloadCreate();

    void onProgressChanged(VidDownloadInfo downloadInfo);

    void onDownloadCompleted(VidDownloadInfo downloadInfo);
    void onPausedByUser(VidDownloadInfo downloadInfo);
    void onDownloadCancelled(VidDownloadInfo downloadInfo);
    void onDownloadFailed(VidDownloadInfo downloadInfo);
    void onDownloadWaiting(VidDownloadInfo downloadInfo);
}
