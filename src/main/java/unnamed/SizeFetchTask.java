/*
 * Runs on the dialog's executor to learn one item's size from the Content-Length header. On a 200
 * response it formats the length, stores it in the item at position, and posts message 0 with
 * {position, size} so the handler fills that row's size view. Any other status, a missing or
 * unparsable length, or an exception ends the task without posting.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;

final class SizeFetchTask implements Runnable 
{
    final DownloadDialog dialog;
    final String url;
    final int position;

    SizeFetchTask(DownloadDialog dialog, String url, int position) 
    {
        this.dialog = dialog;
        this.url = url;
        this.position = position;
    }

    @Override
    public final void run() 
    {
        String currentUrl = url;
        // Counts redirects taken; for example, 302 then 302 then 200 makes three requests and ends
        // with the count at 2.
        int redirectCount = 0;
        // Follow up to 5 redirects manually until the Content-Length is available
        while (redirectCount < 5) {
            try {
                // Only spaces are percent-encoded; other characters are passed to URL unchanged.
                URL url = new URL(currentUrl.replace(" ", "%20"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Redirects are followed by hand so the loop can enforce its own limit.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(5000);
                int responseCode = connection.getResponseCode();
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            // A missing header yields null and parseLong throws, which the catch
                            // below swallows, leaving the size empty.
                            long contentLength = Long.parseLong(connection.getHeaderField("Content-Length"));
                            dialog.items.get(position).size = FileSizeFormatter.formatFileSize(contentLength);
                            dialog.handler.sendMessage(dialog.handler.obtainMessage(0, new Object[]{position, dialog.items.get(position).size}));
                        } catch (Exception ex) 
                        {
                            // Ignore
                        }
                        return;
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        redirectCount++;
                        // A missing Location makes the next iteration throw on replace, and the
                        // outer catch then ends the task.
                        String location = connection.getHeaderField("Location");
                        currentUrl = location;
                        continue;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
