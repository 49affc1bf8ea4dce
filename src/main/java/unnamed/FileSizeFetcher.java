/*
 * Looks up one list entry's download size on a background thread and hands it back to the dialog.
 * Each pass requests the current address. A 200 reads Content-Length, stores the formatted size in
 * the dialog's item at index, and posts message 0 so the list re-renders. A 301, 302 or 303 swaps
 * in the Location header and loops again. Any other status, an unparsable or missing length, or
 * any exception ends the task with the size left unset.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;

final class FileSizeFetcher implements Runnable {

    final String url;
    final int index;
    final ThumbnailDownloadDialog dialog;

    FileSizeFetcher(ThumbnailDownloadDialog dialog, String url, int index) {
        this.dialog = dialog;
        this.url = url;
        this.index = index;
    }

    @Override
    public void run() {
        String furl = this.url;
        for (int i = 0; i < 5; i++) {
            try {
                URL url = new URL(furl.replace(" ", "%20"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Redirects are followed by hand, so at most five hops are tried before the loop
                // ends silently.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(5000);
                int rsc = connection.getResponseCode();

                if (rsc == 200) {
                    try {
                        long file_size = Long.parseLong(connection.getHeaderField("Content-Length"));
                        this.dialog.videos.get(this.index).size = FileSizeFormatter.formatFileSize(file_size);
                        this.dialog.mHandler.sendEmptyMessage(0);
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }// 301 or 302, 303
                if (rsc != HttpURLConnection.HTTP_MOVED_TEMP && rsc != HttpURLConnection.HTTP_SEE_OTHER && rsc != HttpURLConnection.HTTP_MOVED_PERM) {
                    return;
                }
                furl = connection.getHeaderField("Location");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
