/*
 * Tests that a download added through DownloadRepository runs to completion and appears in the
 * downloaded list. A local FileServer serves random bytes, a listener records the completion
 * event, and the test polls the stored status until both the status and the event have arrived
 * before checking the lists and the file on disk.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A download added from a URL runs in the download service, completes and lands in the downloaded list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromUrlTest {

    @Test
    public void downloadCompletesAndIsListedAsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Random content means a misplaced or repeated chunk fails the byte comparison.
        byte[] body = DownloadTestSupport.randomBytes(300000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "application/zip")) {
            DownloadRepository repository = DownloadRepository.getInstance(app);
            // The repository is set up before the listener and request so that neither misses the
            // service.
            repository.init(app);
            final List<String> events = new ArrayList<>();
            // The listener is registered before insert so the completion cannot be missed.
            repository.registerListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloadCompleted(VidDownloadInfo downloadInfo) {
                    events.add("completed " + downloadInfo.mId);
                }
            });
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/files/archive.zip")));
            File dir = new File(app.getFilesDir(), "Download");
            request.setDestination(dir.getPath(), "archive.zip");
            request.visibility = 1;
            request.visibleInDownloadsUi = true;
            // The returned id keys the status lookups and the expected completion event text.
            final long id = repository.insert(request);

            // Both conditions are awaited because the status and the listener are updated
            // separately, so one can be seen before the other.
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200 && !events.isEmpty());

            List<VidDownloadInfo> downloaded = repository.getDownloadedList();
            assertEquals(1, downloaded.size());
            // The recorded total must equal the served length.
            assertEquals(body.length, downloaded.get(0).mTotalByte);
            assertTrue(repository.getDownloadingList().isEmpty());
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "archive.zip").toPath()));
            assertEquals("completed " + id, events.get(0));
        }
    }
}
