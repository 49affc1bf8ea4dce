package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Extracts a frame from the media URL as a thumbnail for an item that has none, then notifies the
 * dialog.
 */
final class ThumbnailLoadTask implements Runnable {
    final DownloadDialog dialog;
    final String url;
    final ImageView thumbnailView;

    ThumbnailLoadTask(DownloadDialog dialog, String url, ImageView thumbnailView) {
        this.dialog = dialog;
        this.url = url;
        this.thumbnailView = thumbnailView;
    }

    @Override
    public final void run() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap frame = null;
            try {
                // An empty header map is passed so the retriever can open a network URL.
                retriever.setDataSource(url, new HashMap<>());
                frame = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            // Sent even after a failure, with this task's row; the handler skips a null frame.
            dialog.handler.obtainMessage(1, new Object[]{thumbnailView, frame}).sendToTarget();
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
