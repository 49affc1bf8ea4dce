/*
 * No-op implementation of DownloadListener2 to extend when only some events matter. Every callback
 * except onDownloadCompleted is final, so a subclass can override only the completion callback.
 */
package unnamed;

import com.bralerex.downloadlibrary.VidDownloadInfo;

public class DownloadListenerAdapter implements DownloadListener2 {
    @Override
    public final void onDownloadCreate() {
        // do nothing
    }

    @Override
    public final void onProgressChanged(VidDownloadInfo downloadInfo) {
        // do nothing
    }

    /**
     * The one overridable callback; subclasses react to finished downloads here.
     */
    @Override
    public void onDownloadCompleted(VidDownloadInfo downloadInfo) {
        // do nothing
    }

    @Override
    public final void onPausedByUser(VidDownloadInfo downloadInfo) {
        // do nothing
    }

    @Override
    public final void onDownloadCancelled(VidDownloadInfo downloadInfo) {
        // do nothing
    }

    @Override
    public final void onDownloadFailed(VidDownloadInfo downloadInfo) {
        // do nothing
    }

    @Override
    public final void onDownloadWaiting(VidDownloadInfo downloadInfo) {
        // do nothing
    }
}
