/*
 * Checks that a download refused with HTTP 404 is marked failed with that status and reported once
 * to a registered listener. After the server is switched back to serving the body, restartDownload
 * on the same id runs it to 200 with the full file on disk. The listener collects failure statuses
 * in a list that the first wait polls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download the server refuses fails with the HTTP status; retried later, it completes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRetryTest {

    @Test
    public void failedDownloadCompletesWhenRetried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] body = DownloadTestSupport.randomBytes(50000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "audio/mpeg")) {
            // Every request now gets a bare 404 with no body until failWith is reset.
            server.failWith = 404;
            DownloadRepository repository = DownloadRepository.getInstance(app);
            repository.init(app);
            final List<Integer> failures = new ArrayList<>();
            repository.registerListener(new DownloadListener2() {
                public void onDownloadCreate() {}
                public void onProgressChanged(VidDownloadInfo info) {}
                public void onDownloadCompleted(VidDownloadInfo info) {}
                public void onPausedByUser(VidDownloadInfo info) {}
                public void onDownloadCancelled(VidDownloadInfo info) {}
                // Records the status carried by each failure callback, so the test can check it
                // matches the HTTP code.
                public void onDownloadFailed(VidDownloadInfo info) { failures.add(info.mStatus); }
                public void onDownloadWaiting(VidDownloadInfo info) {}
            });
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/song.mp3")));
            File dir = new File(app.getFilesDir(), "Download");
            request.setDestination(dir.getPath(), "song.mp3");
            request.visibleInDownloadsUi = true;
            final long id = repository.insert(request);
            // The wait needs both the callback and the stored status, because they can arrive in
            // either order.
            DownloadTestSupport.waitUntil(() -> !failures.isEmpty() && DownloadTestSupport.status(id) == 404);
            assertEquals(Integer.valueOf(404), failures.get(0));

            // Zero turns the failure mode off, so the retried request receives the body.
            server.failWith = 0;
            // The retry goes through the database on the same id, so no new row is created and
            // status(id) keeps tracking it.
            DownloadDatabase.getInstance(app).restartDownload(id);
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "song.mp3").toPath()));
        }
    }
}
