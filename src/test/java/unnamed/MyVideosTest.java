package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;

import com.draledor.browser.homepage.fragement.MyVideosFragment;
import com.draledor.browser.homepage.fragement.VideoLocalFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My Videos adds a video download to its list when it completes. (The videos already on the
 * device come from the media store, whose Robolectric provider refuses the _data column, so
 * that part is not fed here.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    @Test
    public void listsTheNewlyDownloadedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // as the home menu's My Videos entry opens it
        MyVideosFragment screen = MyVideosFragment.newInstance(true);
        DownloadPages.open(screen);
        VideoLocalFragment page = DownloadPages.shown(screen.getChildFragmentManager(), VideoLocalFragment.class);

        byte[] body = DownloadTestSupport.randomBytes(30000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "video/mp4")) {
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/trip.mp4")));
            request.setDestination(new File(app.getFilesDir(), "Download").getPath(), "trip.mp4");
            request.mimeType = "video/mp4";
            request.visibleInDownloadsUi = true;
            final long id = DownloadRepository.getInstance(app).insert(request);
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
        }
        DownloadTestSupport.waitUntil(() -> DownloadPages.row(page, "trip.mp4") != null);
    }
}
