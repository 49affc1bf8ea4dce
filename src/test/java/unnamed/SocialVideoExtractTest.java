/*
 * Runs the Facebook, Instagram and Twitter extract tasks against a SocialSiteServer on this
 * machine and checks the DownloadItems each returns, or that it fails. setUp starts the server
 * over stubs/social-data, stores its url in UiPrefs under PageFetcher.KEY_SOCIAL_SITE_SERVER and
 * points twitter4j's REST and OAuth2 token urls at it; tearDown undoes both. Each test runs its
 * task on a worker thread through run(), and the callback from callback() records the item list or
 * the failure in AtomicReferences, which run() then reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.socialsites.server.SocialSiteServer;

/**
 * The social downloader's extractors against the local stand-in of Facebook, Instagram and
 * Twitter (data in stubs/social-data).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialVideoExtractTest {
    private SocialSiteServer server;

    @Before
    public void setUp() throws Exception {
        AppVersionStore.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port. The expected urls in the tests are built from
        // server.getUrl(), so they follow whatever port was chosen.
        server = new SocialSiteServer(0, new File("stubs/social-data"));
        UiPrefs.putString(PageFetcher.KEY_SOCIAL_SITE_SERVER, server.getUrl());
        // twitter4j reads its settings from these system properties, so the Twitter task talks to
        // the local server. They are cleared in tearDown so later tests in the same JVM do not
        // inherit them.
        System.setProperty("twitter4j.restBaseURL", server.getUrl() + "/api.twitter.com/1.1/");
        System.setProperty("twitter4j.oauth2.tokenURL", server.getUrl() + "/api.twitter.com/oauth2/token");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("twitter4j.restBaseURL");
        System.clearProperty("twitter4j.oauth2.tokenURL");
    }

    /** Runs the task as the downloader page does and waits for its answer on the main thread. */
    private static List<DownloadItem> run(Runnable task, AtomicReference<List<DownloadItem>> result,
                                          AtomicReference<Boolean> failed) throws Exception {
        Thread worker = new Thread(task);
        worker.start();
        // Waits at most 20000 ms. A worker still running after that is not stopped, and the test
        // goes on with whatever has been recorded.
        worker.join(20000);
        // Runs the tasks queued on the main looper, where the answer is delivered, so result or
        // failed may only be set after this; if neither is set, the assert fails with "no answer".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer", result.get() != null || failed.get() != null);
        // Returns null when the task failed, which is why aLinkWithoutVideoFails checks failed
        // instead.
        return result.get();
    }

    private static VideoExtractor.ExtractCallback callback(final AtomicReference<List<DownloadItem>> result,
                                                           final AtomicReference<Boolean> failed) {
        return new VideoExtractor.ExtractCallback() {
            @Override
            public void onFailure() {
                failed.set(true);
            }

            @Override
            public void onSuccess(ArrayList<DownloadItem> itemList) {
                result.set(itemList);
            }
        };
    }

    @Test
    public void facebookLinkGivesTheHdVideoOfThePage() throws Exception {
        AtomicReference<List<DownloadItem>> result = new AtomicReference<>();
        AtomicReference<Boolean> failed = new AtomicReference<>();
        List<DownloadItem> items = run(new VideoDataExtractTask(VideoExtractor.getInstance(),
                "https://www.facebook.com/sample.page/videos/1012345678901234/", callback(result, failed)), result, failed);
        assertNotNull(items);
        assertEquals(1, items.size());
        assertEquals(server.getUrl() + "/media/fb_river_hd.mp4", items.get(0).url);
        assertEquals("River at dawn", items.get(0).title);
        assertEquals(server.getUrl() + "/media/fb_river.png", items.get(0).thumbnailUrl);
    }

    @Test
    public void instagramLinkGivesEveryPartOfTheSidecarPost() throws Exception {
        AtomicReference<List<DownloadItem>> result = new AtomicReference<>();
        AtomicReference<Boolean> failed = new AtomicReference<>();
        List<DownloadItem> items = run(new MetaTagExtractTask(VideoExtractor.getInstance(),
                "https://www.instagram.com/p/Bq7sample/", callback(result, failed)), result, failed);
        assertNotNull(items);
        assertEquals(2, items.size());
        assertEquals(server.getUrl() + "/media/ig_harbour.mp4", items.get(0).url);
        // The sidecar's second part has an empty url but a thumbnail, and it is still listed as an
        // item.
        assertEquals("", items.get(1).url);
        assertEquals(server.getUrl() + "/media/ig_boats.png", items.get(1).thumbnailUrl);
    }

    @Test
    public void twitterLinkGivesTheMp4VariantsOfTheTweet() throws Exception {
        AtomicReference<List<DownloadItem>> result = new AtomicReference<>();
        AtomicReference<Boolean> failed = new AtomicReference<>();
        List<DownloadItem> items = run(new TwitterExtractTask(VideoExtractor.getInstance(),
                "https://twitter.com/sample_user/status/1071234567890123456?s=20", callback(result, failed)), result, failed);
        assertNotNull(items);
        assertEquals(2, items.size());
        assertEquals(server.getUrl() + "/media/tw_snow_640.mp4", items.get(0).url);
        assertEquals(server.getUrl() + "/media/tw_snow.png", items.get(0).thumbnailUrl);
        // items.get(0) must be the tw_snow_640 variant, and only the start of its title is fixed.
        assertTrue(items.get(0).title.startsWith("Snow on the pass"));
    }

    @Test
    public void aLinkWithoutVideoFails() throws Exception {
        AtomicReference<List<DownloadItem>> result = new AtomicReference<>();
        AtomicReference<Boolean> failed = new AtomicReference<>();
        // A profile link with no status id yields no video, so the task must call onFailure; the
        // result list is not checked.
        run(new TwitterExtractTask(VideoExtractor.getInstance(), "https://twitter.com/sample_user",
                callback(result, failed)), result, failed);
        assertEquals(Boolean.TRUE, failed.get());
    }
}
