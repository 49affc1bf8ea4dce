/*
 * Drives UrlAnalysisFragment against a local SocialSiteServer that serves the stub data under
 * stubs/social-data, and checks the download dialogs an analysis opens. setUp stores the server's
 * URL for PageFetcher, points twitter4j's REST and token endpoints at the server, grants storage
 * permission, sets the mobile data warning flag, fakes mounted storage with free space and gives
 * TabManager a current tab. tearDown stops the server and clears the two system properties. open
 * adds the page for a site, analyse types a link, clicks the button and waits for a dialog, and
 * rows counts a list in the latest dialog. One test builds a DownloadDialog directly to check the
 * video frames in its rows.
 */
package com.draledor.browser.homepage.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeScreens;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.socialsites.server.SocialSiteServer;

import unnamed.AppVersionStore;
import unnamed.BrowserTab;
import unnamed.DownloadDialog;
import unnamed.DownloadItem;
import unnamed.DownloadRepository;
import unnamed.PageFetcher;
import unnamed.TabManager;
import unnamed.UiPrefs;

/** The social video downloader page: a pasted link is extracted and its videos are listed. */
@RunWith(RobolectricTestRunner.class)
public class SocialDownloaderPageTest {
    /**
     * Created in setUp and stopped in tearDown; its URL is read back both for the app's settings
     * and for the media URLs the tests expect.
     */
    private SocialSiteServer server;
    private SupportActivity activity;

    @Before
    public void setUp() throws Exception {
        AppVersionStore.init(RuntimeEnvironment.getApplication());
        server = new SocialSiteServer(0, new File("stubs/social-data"));
        // The stub server's URL goes in under PageFetcher's server key, and the expected media
        // URLs below are built from the same URL.
        UiPrefs.putString(PageFetcher.KEY_SOCIAL_SITE_SERVER, server.getUrl());
        // twitter4j reads these system properties for its REST base URL and OAuth2 token URL, so
        // the Twitter API calls reach paths under the stub server.
        System.setProperty("twitter4j.restBaseURL", server.getUrl() + "/api.twitter.com/1.1/");
        System.setProperty("twitter4j.oauth2.tokenURL", server.getUrl() + "/api.twitter.com/oauth2/token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UiPrefs.putBoolean("download_showed_mobile_date_warn_dialog", true);
        // The device has its storage mounted, with room for the download.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(SupportActivity.class);
        // The singleton TabManager gets a current tab built on this activity before any page is
        // opened.
        TabManager.getInstance().currentTab = new BrowserTab(activity, false, false);
    }

    @After
    public void tearDown() {
        // The twitter4j properties are JVM-wide, so clearing them keeps a later test from being
        // sent to a server that is already stopped.
        server.stop();
        System.clearProperty("twitter4j.restBaseURL");
        System.clearProperty("twitter4j.oauth2.tokenURL");
    }

    private UrlAnalysisFragment open(String site) {
        UrlAnalysisFragment page = UrlAnalysisFragment.newInstance(site, "https://www." + site.toLowerCase() + ".com", null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Blocks until the latest dialog is a ThumbnailDownloadDialog or a DownloadDialog; the tests
     * below show Facebook and Twitter links opening the first and Instagram links the second.
     */
    private static void analyse(UrlAnalysisFragment page, String link) throws Exception {
        ((EditText) page.getView().findViewById(R.id.edit_url)).setText(link);
        page.getView().findViewById(R.id.analysis_button).performClick();
        HomeScreens.await(() -> ShadowDialog.getLatestDialog() instanceof unnamed.ThumbnailDownloadDialog
                || ShadowDialog.getLatestDialog() instanceof unnamed.DownloadDialog);
    }

    /**
     * Reads the latest dialog, so it only makes sense after analyse has waited for one; the cast
     * needs the container to be a LinearLayout.
     */
    private static int rows(int containerId) {
        LinearLayout list = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(containerId);
        return list.getChildCount();
    }

    @Test
    public void facebookLinkListsItsVideo() throws Exception {
        analyse(open("Facebook"), "https://www.facebook.com/sample.page/videos/1012345678901234/");
        assertTrue(ShadowDialog.getLatestDialog() instanceof unnamed.ThumbnailDownloadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(R.id.vdownload_list_container));

        // Starting the download must add a record for the stub's HD video; the wait polls until
        // one shows up, and the size check then rules out a second record for the same URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.vdownload_start_download).performClick();
        String video = server.getUrl() + "/media/fb_river_hd.mp4";
        HomeScreens.await(() -> !DownloadRepository.getInstance(activity).findByUrl(video).isEmpty());
        assertEquals(1, DownloadRepository.getInstance(activity).findByUrl(video).size());
    }

    @Test
    public void instagramLinkListsThePostsVideoAndPicture() throws Exception {
        analyse(open("Instagram"), "https://www.instagram.com/p/Bq7sample/");
        assertTrue(ShadowDialog.getLatestDialog() instanceof unnamed.DownloadDialog);
        assertEquals(2, rows(R.id.download_items_container));
    }

    @Test
    public void eachRowWithoutAThumbnailShowsItsOwnVideoFrame() throws Exception {
        // Each item gets only a URL and a size, no thumbnail, plus a frame registered for its URL
        // at time 1: clip1 gets a 10 by 10 bitmap and clip2 a 20 by 20 one, so a frame's width
        // tells which clip it came from.
        List<DownloadItem> items = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            DownloadItem item = new DownloadItem();
            item.url = server.getUrl() + "/media/clip" + i + ".mp4";
            item.size = "1 MB";
            ShadowMediaMetadataRetriever.addFrame(item.url, 1, Bitmap.createBitmap(10 * i, 10 * i, Bitmap.Config.ARGB_8888));
            items.add(item);
        }
        // Built directly, not through an analysis, so only the dialog's own row and thumbnail code
        // runs.
        LinearLayout rows = new DownloadDialog(activity, items, "instagram").findViewById(R.id.download_items_container);
        ImageView first = rows.getChildAt(0).findViewById(R.id.download_item_thumbnail);
        ImageView last = rows.getChildAt(1).findViewById(R.id.download_item_thumbnail);
        // the frames are taken one after the other, so the last row's frame comes last
        HomeScreens.await(() -> last.getDrawable() != null && ((BitmapDrawable) last.getDrawable()).getBitmap().getWidth() == 20);
        // Once the 20-wide frame is in the last row, the first row must still hold its own 10-wide
        // frame rather than the second clip's.
        assertNotNull(first.getDrawable());
        assertEquals(10, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void twitterLinkListsTheTweetsVideos() throws Exception {
        analyse(open("Twitter"), "https://twitter.com/sample_user/status/1071234567890123456");
        assertTrue(ShadowDialog.getLatestDialog() instanceof unnamed.ThumbnailDownloadDialog);
        LinearLayout list = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.vdownload_list_container);
        // The second child of the video list holds the format rows; the first of them reads "
        // MP4", with two leading spaces.
        LinearLayout formats = (LinearLayout) list.getChildAt(1);
        assertEquals("  MP4", ((TextView) formats.getChildAt(0).findViewById(R.id.line1)).getText().toString());
    }

    @Test
    public void typedTextIsKeptOverTheClipboard() {
        // The clipboard holds a valid Facebook video link while the field holds a link with no
        // video. The invalid-link toast shows that the typed text was analysed and the clipboard
        // was not.
        UrlAnalysisFragment page = open("Facebook");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.facebook.com/other/videos/1/"));
        ((EditText) page.getView().findViewById(R.id.edit_url)).setText("https://example.com/no-video");
        page.getView().findViewById(R.id.analysis_button).performClick();
        assertEquals(activity.getString(R.string.url_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyLinkShowsTheEmptyMessage() {
        UrlAnalysisFragment page = open("Twitter");
        // Nothing is typed before the click, so the expected result is the empty-link toast
        // instead of a dialog.
        page.getView().findViewById(R.id.analysis_button).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(activity.getString(R.string.url_cant_be_empty), ShadowToast.getTextOfLatestToast());
    }
}
