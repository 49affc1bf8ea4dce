/*
 * Checks that tapping a video row opens PlayerLocalVideoListActivity and that the player reaches
 * the playing state, once from the downloaded page of the download manager and once from My
 * Videos. Each test first makes a video exist, either as a finished download of a served file or
 * as a device video. It then opens the page, waits for the row and clicks it. player() picks the
 * player intent from the activities the page's activity started, checks its from_source scene,
 * registers every listed url with ShadowMediaPlayer and builds the player. setUp grants storage
 * permissions before any page opens, and tearDown releases the GSY players afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;
import com.draledor.browser.homepage.fragement.DownLoadedFragment;
import com.draledor.browser.homepage.fragement.MyVideosFragment;
import com.draledor.browser.homepage.fragement.VideoLocalFragment;
import com.service.player.video.activity.PlayerLocalVideoListActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A video row of the download manager's downloaded page, or of My Videos, plays in the list player. */
@RunWith(RobolectricTestRunner.class)
public class PlayFromVideoPagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric reports permissions as denied until they are granted, so both storage
        // permissions are held here before any page or the player checks them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Releases every video GSYVideoManager tracks, so a player started in one test is not
        // still playing in the next.
        GSYVideoManager.releaseAllVideos();
    }

    /** The player the row started, with its list's files known to the media player. */
    private static PlayerLocalVideoListActivity player(Activity from, String scene) {
        Intent intent;
        // Started intents are taken off the queue one by one, skipping those with no component and
        // those aimed at other activities. The loop stops at the player's intent, or at null once
        // the queue is empty, and that null then fails assertNotNull.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !PlayerLocalVideoListActivity.class.getName().equals(intent.getComponent().getClassName())));
        assertNotNull(intent);
        assertEquals(scene, intent.getStringExtra("from_source"));
        for (GSYVideoModel model : (List<GSYVideoModel>) intent.getSerializableExtra("video_list")) {
            // ShadowMediaPlayer throws on a data source it has no media info for, so each url of
            // the list is registered with a 5000 ms duration and no preparation delay; without
            // this the player could not prepare and would never reach the playing state.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(model.getUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        PlayerLocalVideoListActivity player = Robolectric.buildActivity(PlayerLocalVideoListActivity.class, intent).setup().get();
        HomeScreens.settle();
        // The state is read from getCurrentPlayer(), the player GSY reports as current, and only
        // after HomeScreens.settle() has returned.
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getGSYVideoPlayer().getCurrentPlayer().getCurrentState());
        return player;
    }

    @Test
    public void aDownloadedVideoPlaysFromTheDownloadPage() throws Exception {
        // The file server serves 30000 random bytes as video/mp4. The wait for the download sits
        // inside the try, so the server stays open until status(id) reads 200.
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(DownloadTestSupport.randomBytes(30000), "video/mp4")) {
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/trip.mp4")));
            request.setDestination(new File(app.getFilesDir(), "Download").getPath(), "trip.mp4");
            request.title = "trip.mp4";
            request.mimeType = "video/mp4";
            request.visibleInDownloadsUi = true;
            final long id = DownloadRepository.getInstance(app).insert(request);
            DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
        }
        HomeMainActivity activity = DownloadPages.openDownloadManager();
        DownLoadManagerFragment manager = DownloadPages.shown(activity.getSupportFragmentManager(), DownLoadManagerFragment.class);
        DownLoadedFragment page = DownloadPages.shown(manager.getChildFragmentManager(), DownLoadedFragment.class);
        // The page fills its rows after it is shown, so the test polls for the trip.mp4 row before
        // clicking it.
        DownloadTestSupport.waitUntil(() -> DownloadPages.row(page, "trip.mp4") != null);
        DownloadPages.row(page, "trip.mp4").performClick();
        player(activity, "downloaded");
    }

    @Test
    public void aDeviceVideoPlaysFromMyVideos() throws Exception {
        MyVideosTest.putDeviceVideo(app, "beach.mp4");
        MyVideosFragment screen = MyVideosFragment.newInstance(true);
        DownloadPages.open(screen);
        VideoLocalFragment page = DownloadPages.shown(screen.getChildFragmentManager(), VideoLocalFragment.class);
        DownloadTestSupport.waitUntil(() -> DownloadPages.row(page, "beach.mp4") != null);
        DownloadPages.row(page, "beach.mp4").performClick();
        // Started intents are recorded on the activity hosting the page, so player() reads them
        // from page.getActivity(), with the scene my_videos.
        player(page.getActivity(), "my_videos");
    }
}
