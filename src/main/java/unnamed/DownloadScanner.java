/*
 * Asks the media scanner to index a finished download, and later writes the media URI it answers
 * with into the download's own row. The scan runs asynchronously; the row update happens
 * afterwards, inside the scanner's completion callback.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Hands finished downloads to the media scanner and stores the media URI it answers with.
 */
public final class DownloadScanner {
    private final Context context;

    public DownloadScanner(Context context) {
        this.context = context;
    }

    public void requestScan(final com.bralerex.downloadlibrary.DownloadInfo info) {
        // Read before the scan starts, so that the callback, which runs later, updates the row of
        // this download.
        final Uri downloadUri = info.getDownloadUri();
        MediaScannerConnection.scanFile(context, new String[]{info.fileName}, new String[]{info.mimeType},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // A null URI means the scan did not succeed, and the download row is then
                        // left unchanged.
                        if (uri != null) {
                            ContentValues values = new ContentValues();
                            values.put("mediaprovider_uri", uri.toString());
                            context.getContentResolver().update(downloadUri, values, null, null);
                        }
                    }
                });
    }
}
