package unnamed;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Extracts a frame from the media URL as a thumbnail for an item that has none, then notifies the
 * dialog.
 */
final class ThumbnailLoadTask implements Runnable {
    final DownloadDialog dialog;
    final String url;

    ThumbnailLoadTask(DownloadDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // An empty header map is passed so the retriever can open a network URL.
                retriever.setDataSource(url, new HashMap<>());
                // Writes to the shared field, so with several tasks the last frame extracted wins.
                dialog.thumbnail = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            // Sent even after a failure; the handler skips a null thumbnail, but a frame left from
            // an earlier task would be shown again.
            dialog.handler.sendEmptyMessage(1);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions from release() need no declaration
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
