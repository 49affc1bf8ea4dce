/*
 * Follows one throttled download through the download manager. The manager is opened, a
 * 400000-byte download is inserted, and the test waits for its row on the downloading page to show
 * progress. A tap pauses it, shown by status 193 and the paused text, and a second tap with
 * throttling off resumes it to 200. The row then moves to the downloaded page. progress and speed
 * read the row's views and return a marker while no row exists, so they can be polled safely.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draledor.browser.R;
import me.yokeyword.fragmentation.SupportActivity;
import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;
import com.draledor.browser.homepage.fragement.DownLoadedFragment;
import com.draledor.browser.homepage.fragement.DownLoadingFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download manager's downloading page: a running download shows its progress there; tapping the row pauses it, tapping again resumes it, and once done it is listed
 * on the downloaded page.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadingPageTest {

    /** The progress that the clip's row on the downloading page shows; -1 while it has no row. */
    private static int progress(DownLoadingFragment page) {
        View row = DownloadPages.row(page, "clip.mp4");
        // -1 keeps a missing row below the progress threshold of 1 that the test waits for.
        return row == null ? -1 : ((ProgressBar) row.findViewById(R.id.progress)).getProgress();
    }

    /** The speed text of the clip's row on the downloading page; null while it has no row. */
    private static String speed(DownLoadingFragment page) {
        View row = DownloadPages.row(page, "clip.mp4");
        // null keeps a missing row from matching the paused text.
        return row == null ? null : ((TextView) row.findViewById(R.id.download_speed)).getText().toString();
    }

    @Test
    public void runningDownloadIsShownPausedResumedAndThenListedAsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key names the mobile-data warning dialog as already shown, and it is set before any
        // download starts.
        UiPrefs.putBoolean("download_showed_mobile_date_warn_dialog", true);
        byte[] body = DownloadTestSupport.randomBytes(400000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "video/mp4")) {
            // 400000 bytes in 8192-byte chunks is 49 chunks, about 2.9 seconds at 60 ms each,
            // which leaves time to pause in the middle.
            server.delayPerChunkMillis = 60;
            DownLoadManagerFragment manager = DownLoadManagerFragment.newInstance("");
            DownloadPages.open(manager);
            assertNotNull(manager);

            DownloadRepository repository = DownloadRepository.getInstance(app);
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/clip.mp4")));
            request.setDestination(new File(app.getFilesDir(), "Download").getPath(), "clip.mp4");
            // Visibility 1 is set on the request alongside the downloads-UI flag.
            request.visibility = 1;
            request.visibleInDownloadsUi = true;
            final long id = repository.insert(request);
            // The downloading page is looked up only once some bytes have arrived.
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.currentBytes(id) > 0);
            DownLoadingFragment downloading = DownloadPages.shown(manager.getChildFragmentManager(), DownLoadingFragment.class);
            DownloadTestSupport.waitUntil(() -> progress(downloading) >= 1);
            View row = DownloadPages.row(downloading, "clip.mp4");
            assertNotNull(row);
            assertTrue(((ProgressBar) row.findViewById(R.id.progress)).getProgress() >= 1);

            row.performClick();
            // The tap is expected to move the row to status 193; the wait checks the stored
            // status, not the UI.
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 193);
            // The paused text replaces the speed text once the page rebinds, which can come after
            // the status changes.
            DownloadTestSupport.waitUntil(() -> app.getString(R.string.download_paused).equals(speed(downloading)));
            // The row is looked up again because the list may have rebound it to a different view.
            row = DownloadPages.row(downloading, "clip.mp4");
            assertEquals(app.getString(R.string.download_paused), ((TextView) row.findViewById(R.id.download_speed)).getText().toString());

            // Throttling is removed so the resumed download finishes quickly.
            server.delayPerChunkMillis = 0;
            row.performClick();
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
            DownLoadedFragment downloaded = DownloadPages.shown(manager.getChildFragmentManager(), DownLoadedFragment.class);
            // Both sides are awaited because the row can appear on one page before it leaves the
            // other.
            DownloadTestSupport.waitUntil(() -> DownloadPages.row(downloaded, "clip.mp4") != null
                    && DownloadPages.row(downloading, "clip.mp4") == null);
            // The file's full length shows that the pause and resume did not lose or repeat bytes.
            assertEquals(body.length, new File(new File(app.getFilesDir(), "Download"), "clip.mp4").length());
            assertNotNull(DownloadPages.row(downloaded, "clip.mp4"));
            assertEquals(null, DownloadPages.row(downloading, "clip.mp4"));
        }
    }
}
