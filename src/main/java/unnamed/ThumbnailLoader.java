/*
 * Background task that pulls a frame from a media URL with MediaMetadataRetriever and stores it in
 * the dialog's thumbnail field. It then posts message 1 after either success or a caught
 * RuntimeException, so the header refreshes either way.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

final class ThumbnailLoader implements Runnable {

    final String url;
    final ThumbnailDownloadDialog dialog;

    ThumbnailLoader(ThumbnailDownloadDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void run() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(this.url, new HashMap<>());
            this.dialog.thumbnail = mediaMetadataRetriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs even after a failed setDataSource so the retriever is released.
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
                // declared by release() since API 29
            }
        }
        this.dialog.mHandler.sendEmptyMessage(1);
    }
}
