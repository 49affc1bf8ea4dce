/*
 * Checks that a download row left at status 192 is picked up again when the app receives
 * BOOT_COMPLETED. Each test inserts the row straight into the downloads provider, sends the
 * broadcast, idles the main looper so the receiver runs, and then polls until the row reaches 200.
 * The first row has no progress, so the whole body must be fetched. The second row records
 * segments that have all ended over a file that is already complete, so the restart must finish
 * the row and leave the bytes as they are.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download cut off by a shutdown (left at 192) is queued again by BOOT_COMPLETED and completes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRestartAfterBootTest {

    @Test
    public void bootCompletedRestartsAnInterruptedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The size also seeds the random generator, so every run gets the same 120000 bytes.
        byte[] body = DownloadTestSupport.randomBytes(120000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "application/pdf")) {
            // The Download directory is not created here, so the file exists only once the
            // restarted download writes it.
            File file = new File(new File(app.getFilesDir(), "Download"), "manual.pdf");
            ContentValues row = new ContentValues();
            row.put("uri", server.url("/manual.pdf"));
            row.put("_data", file.getPath());
            row.put("title", "manual.pdf");
            // The row has no byte counts or segments, so nothing records progress and the restart
            // has to fetch the body from the start.
            row.put("status", 192);
            row.put("is_visible_in_downloads_ui", 1);
            Uri uri = app.getContentResolver().insert(DownloadsContract.Downloads.getContentUri(app), row);
            final long id = Long.parseLong(uri.getLastPathSegment());

            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // Runs the broadcast's receivers now, before polling starts.
            shadowOf(Looper.getMainLooper()).idle();

            // waitUntil also runs any job the boot handling scheduled, and that is what actually
            // drives the download.
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void bootCompletedFinishesADownloadWhoseSegmentsAllEnded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] body = DownloadTestSupport.randomBytes(120000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "application/pdf")) {
            File file = new File(new File(app.getFilesDir(), "Download"), "report.pdf");
            file.getParentFile().mkdirs();
            // The file already holds the full body, so the byte comparison at the end fails if the
            // restart overwrites it with anything else.
            Files.write(file.toPath(), body);
            ContentValues row = new ContentValues();
            row.put("uri", server.url("/report.pdf"));
            row.put("_data", file.getPath());
            row.put("title", "report.pdf");
            row.put("status", 192);
            row.put("total_bytes", body.length);
            row.put("current_bytes", body.length);
            // Two semicolon-separated entries, one for each half of the 120000-byte body (0–59999
            // and 60000–119999), each ending in 200.
            row.put("segments", "0,0,59999,60000,200;1,60000,119999,60000,200");
            row.put("is_visible_in_downloads_ui", 1);
            Uri uri = app.getContentResolver().insert(DownloadsContract.Downloads.getContentUri(app), row);
            final long id = Long.parseLong(uri.getLastPathSegment());

            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();

            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        }
    }
}
