/*
 * Turns the service's current set of downloads into notifications, one per download id, built by
 * the DownloadRequestFactory. The first download with status 192 seen while no foreground id is
 * held becomes the foreground notification. When that download leaves 192, the service leaves the
 * foreground and removes the notification only if it is no longer to be shown. Hidden downloads
 * have their notification cancelled through the NetworkStatusHelper.
 */
package unnamed;

import android.app.Service;
import android.support.v4.util.LongSparseArray;

import com.bralerex.downloadlibrary.VidDownloadInfo;

/**
 * Shows one notification per download through the app's DownloadRequestFactory; the running
 * download that comes first holds the service in the foreground.
 */
public final class DownloadNotifier2 {
    public final Service service;
    private final NetworkStatusHelper storage;
    private final DownloadRequestFactory factory;
    public long foregroundId = -1;

    public DownloadNotifier2(Service service, NetworkStatusHelper storage, DownloadRequestFactory factory) {
        this.service = service;
        this.storage = storage;
        this.factory = factory;
    }

    /**
     * Visibility 0 shows a download while it runs, 1 also once it completed, 2 never.
     */
    public void updateWith(LongSparseArray<com.bralerex.downloadlibrary.DownloadInfo> downloads) {
        // Without a factory, nothing is built or cancelled.
        if (factory == null) {
            return;
        }
        for (int i = 0; i < downloads.size(); i++) {
            com.bralerex.downloadlibrary.DownloadInfo info = downloads.valueAt(i);
            boolean finished = DownloadsContract.Downloads.isStatusFinished(info.status);
            // Failed downloads stay shown even when visibility 0 would hide a finished one.
            boolean show = info.visibility != 2 && !info.deleted
                    && (!finished || info.visibility == 1 || DownloadsContract.Downloads.isStatusError(info.status));
            // Checked before building, so a download that just stopped running frees the
            // foreground slot for a later download in the same pass.
            if (foregroundId == info.id && info.status != 192) {
                foregroundId = -1;
                service.stopForeground(!show);
            }
            if (!show) {
                storage.cancelNotification(info.id);
                continue;
            }
            NotificationHelper2.Builder builder = factory.createRequest(new VidDownloadInfo(info));
            if (builder == null) {
                continue;
            }
            NotificationHelper2 notification = builder.build();
            if (info.status == 192 && foregroundId == -1) {
                foregroundId = info.id;
                // The id, cast to int, is also the notification id, so later updates replace the
                // same notification.
                service.startForeground((int) info.id, notification.notification);
            } else {
                notification.show((int) info.id);
            }
        }
    }
}
