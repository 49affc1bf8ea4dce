/*
 * Checks that My Videos, reached from the home screen's more menu, lists a video from the media
 * store together with a video that finishes downloading after the page is open. putDeviceVideo
 * writes a small file and registers DeviceMedia under the media authority, returning one prepared
 * cursor row. The test then opens the page through the menu and runs a download with a video MIME
 * type. It waits until both titles have rows on the local video page.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.homepage.fragement.MyVideosFragment;
import com.draledor.browser.homepage.fragement.VideoLocalFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My Videos, opened from the home menu's row, lists the videos on the device (from the media
 * store; the test stands in for the system's media provider, since Robolectric's refuses the _data
 * column) and adds a video download to its list when it completes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    @Test
    public void listsTheNewlyDownloadedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The device video is registered before the home screen opens, so the page can find it
        // when it first queries.
        putDeviceVideo(app, "beach.mp4");
        HomeMainActivity activity = HomeScreens.launchHome();
        activity.findViewById(R.id.home_fragment_search_bar_more).performClick();
        HomeScreens.settle();
        // The My Videos item lives in the popup that the more button opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.web_more_my_videos).performClick();
        HomeScreens.settle();
        MyVideosFragment screen = DownloadPages.shown(activity.getSupportFragmentManager(), MyVideosFragment.class);
        assertTrue(screen.getArguments().getBoolean("need_show_back")); // the page the row opened
        // The local list is a child page of the My Videos screen.
        VideoLocalFragment page = DownloadPages.shown(screen.getChildFragmentManager(), VideoLocalFragment.class);

        byte[] body = DownloadTestSupport.randomBytes(30000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "video/mp4")) {
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/trip.mp4")));
            request.setDestination(new File(app.getFilesDir(), "Download").getPath(), "trip.mp4");
            // The video MIME type is set explicitly on the request.
            request.mimeType = "video/mp4";
            request.visibleInDownloadsUi = true;
            final long id = DownloadRepository.getInstance(app).insert(request);
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
        }
        // The server is already closed here, but the download reached 200 inside the block, so
        // only the list update is awaited.
        DownloadTestSupport.waitUntil(() -> DownloadPages.row(page, "trip.mp4") != null
                && DownloadPages.row(page, "beach.mp4") != null);
    }

    /** Puts a video file on the device and lists it in the media store. */
    static void putDeviceVideo(Application app, String name) throws Exception {
        // The file is placed in app-specific external storage; the cursor below points at this
        // path.
        File onDevice = new File(app.getExternalFilesDir(null), name);
        // 2048 zero bytes, matching the 2048 given in the _size column.
        Files.write(onDevice.toPath(), new byte[2048]);
        MatrixCursor media = new MatrixCursor(new String[]{"title", "_data", "_size", "bucket_display_name", "date_added", "duration"});
        media.addRow(new Object[]{name, onDevice.getPath(), 2048L, "Camera", 1700000000L, 5000L});
        // Registers the provider under the media authority, so queries to media URIs reach
        // DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Set after setup; the provider reads the static field on every query.
        DeviceMedia.rows = media;
    }

    /** The system's media store as VideoQuery reads it: one query answer. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so it is shared by every instance and stays set until the next putDeviceVideo.
         */
        static Cursor rows;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same cursor whatever the URI, projection, selection or order.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
