/*
 * Tests that a paused download resumes without fetching the same bytes twice. The server is slowed
 * so the pause lands mid-transfer, and it records each request's Range header; after the resume
 * the test adds up the byte counts requested and checks they cover exactly what was missing.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A running download paused from the download manager stops at 193 and, resumed, goes on from its bytes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPauseResumeTest {

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] body = DownloadTestSupport.randomBytes(400000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "video/mp4")) {
            // Slowing each chunk by 40 ms keeps the download running until the pause arrives.
            server.delayPerChunkMillis = 40;
            DownloadRepository repository = DownloadRepository.getInstance(app);
            repository.init(app);
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/clip.mp4")));
            File dir = new File(app.getFilesDir(), "Download");
            request.setDestination(dir.getPath(), "clip.mp4");
            request.visibleInDownloadsUi = true;
            final long id = repository.insert(request);
            // Pausing only after some bytes are written makes the resume a true partial one.
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.currentBytes(id) > 0);

            repository.pauseDownloads(id);
            // The status value awaited here is the one the class comment names.
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 193);
            long pausedAt = DownloadTestSupport.currentBytes(id);
            assertTrue(pausedAt > 0 && pausedAt < body.length);
            // A paused download still counts as downloading.
            assertEquals(1, repository.getDownloadingList().size());

            server.delayPerChunkMillis = 0;
            // ranges holds one Range header per request, so this index marks where the resumed
            // requests begin.
            int requestsBeforeResume = server.ranges.size();
            repository.resumeDownloads(id);
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
            // the resumed requests (one a segment; the last one open-ended, "bytes=N-" = to the
            // last byte) ask only for the bytes not yet written
            long asked = 0;
            // For "bytes=100-199", substring(6) skips "bytes=" and gives start 100 and last 199,
            // adding 100; for "bytes=300-" the empty end means the last byte, 399999, adding
            // 399700.
            for (String range : server.ranges.subList(requestsBeforeResume, server.ranges.size())) {
                String end = range.substring(range.indexOf('-') + 1);
                long last = end.isEmpty() ? body.length - 1 : Long.parseLong(end);
                asked += last - Long.parseLong(range.substring(6, range.indexOf('-'))) + 1;
            }
            // Any overlap between requests would make the total larger than the bytes that were
            // missing.
            assertEquals(body.length - pausedAt, asked);
        }
    }
}
