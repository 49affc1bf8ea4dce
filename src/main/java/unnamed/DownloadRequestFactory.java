/*
 * Turns one download's info into a NotificationHelper2.Builder.
 */
package unnamed;

import com.bralerex.downloadlibrary.VidDownloadInfo;

public interface DownloadRequestFactory {
    NotificationHelper2.Builder createRequest(VidDownloadInfo wrapper);
}
