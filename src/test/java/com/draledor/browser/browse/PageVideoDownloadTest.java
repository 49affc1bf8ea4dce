/*
 * Checks the video download button on pages of a video site whose data is served by a local
 * SocialSiteServer. setUp starts that server, stores its address under PageFetcher's key, and
 * prepares storage and permissions; tearDown stops the server. visit opens a page and raises the
 * address change, and the tests then poll the state through lit and loaded. A page with a video
 * lights the icon, and its dialog lists qualities with sizes and a thumbnail before leading to one
 * download record. A page without a video ends with the progress dialog closed and a timeout
 * toast.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.socialsites.server.SocialSiteServer;

import unnamed.DownloadRepository;
import unnamed.FileSizeFormatter;
import unnamed.PageFetcher;
import unnamed.ThumbnailDownloadDialog;
import unnamed.UiPrefs;
import unnamed.VideoInfoProgressDialog;
import unnamed.WebPageController;

/** A page with a video (its site served by the local stand-in): the download icon lights, lists and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class PageVideoDownloadTest {
    private SocialSiteServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the server take a free port. Its data comes from the stubs folder, which the
        // first test also reads for the expected file size.
        server = new SocialSiteServer(0, new File("stubs/social-data"));
        // The address is stored before any page is opened, so it is already in place when a visit
        // starts work.
        UiPrefs.putString(PageFetcher.KEY_SOCIAL_SITE_SERVER, server.getUrl());
        // Marks the mobile data warning as already shown, so no dialog holds back the download.
        UiPrefs.putBoolean("download_showed_mobile_date_warn_dialog", true);
        // The device has its storage mounted, with room for the download.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the page and tells the tab the address changed, as the web view does when it loads. */
    private static WebPageController visit(String page) throws Exception {
        HomeMainActivity activity = Browse.open(page);
        WebView web = Browse.tab().webView;
        // The tab reacts to this address change, and the shadow web view never raises it by
        // itself.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, page, false);
        return Browse.controller(activity);
    }

    private static boolean lit(WebPageController controller) {
        // Lit means the background was created from download_flush; a null background counts as
        // not lit.
        return controller.downloadButton.getBackground() != null
                && shadowOf(controller.downloadButton.getBackground()).getCreatedFromResId() == R.drawable.download_flush;
    }

    /** The thumbnail shows a loaded picture, not its placeholder. */
    private static boolean loaded(ImageView image) {
        return image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_movie;
    }

    @Test
    public void aVideoPageLightsTheIconAndItsDialogListsAndDownloadsTheVideo() throws Exception {
        WebPageController controller = visit("https://www.dailymotion.com/video/x7sample");
        HomeScreens.await(() -> lit(controller));
        assertTrue(lit(controller));

        // (until the page's videos are read, the icon shows the progress of the search)
        controller.downloadButton.performClick();
        HomeScreens.await(() -> ShadowDialog.getLatestDialog() instanceof ThumbnailDownloadDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThumbnailDownloadDialog);
        ThumbnailDownloadDialog dialog = (ThumbnailDownloadDialog) ShadowDialog.getLatestDialog();
        // The rows sit in the container's second child, and row index 2 is the 720P entry checked
        // below.
        LinearLayout rows = (LinearLayout) ((LinearLayout) dialog.findViewById(R.id.vdownload_list_container)).getChildAt(1);
        TextView size = (TextView) rows.getChildAt(2).findViewById(R.id.line2);
        // The expected size is the media file's length run through the same formatter the dialog
        // uses, so both sides are formatted alike.
        String expected = FileSizeFormatter.formatFileSize(new File("stubs/social-data/media/dm_lighthouse_720.mp4").length());
        ImageView thumbnail = (ImageView) dialog.findViewById(R.id.header_thumbnail);
        // Size and thumbnail arrive after the dialog opens, so both are polled together before the
        // checks.
        HomeScreens.await(() -> expected.equals(size.getText().toString()) && loaded(thumbnail));
        assertEquals("720P", ((TextView) rows.getChildAt(2).findViewById(R.id.line1)).getText().toString());
        assertEquals(expected, size.getText().toString());
        assertTrue(loaded(thumbnail));

        // Clicking the row selects that quality before the start button begins the download.
        rows.getChildAt(2).performClick();
        dialog.findViewById(R.id.vdownload_start_download).performClick();
        String video = server.getUrl() + "/media/dm_lighthouse_720.mp4";
        DownloadRepository downloads = DownloadRepository.getInstance(RuntimeEnvironment.getApplication());
        // The record is found by the server address of the chosen file, and exactly one must
        // exist.
        HomeScreens.await(() -> !downloads.findByUrl(video).isEmpty());
        assertEquals(1, downloads.findByUrl(video).size());
    }

    @Test
    public void aVideoSitePageWithoutAVideoEndsInTheTimeoutMessage() throws Exception {
        WebPageController controller = visit("https://www.dailymotion.com/video/x0missing");
        HomeScreens.settle();
        controller.downloadButton.performClick();
        // With no video found, the click shows the progress dialog at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoInfoProgressDialog);
        // Repeated rounds of settle let the delayed work run until the dialog closes and the
        // timeout toast appears.
        for (int i = 0; i < 7; i++) {
            HomeScreens.settle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_info_timeout), ShadowToast.getTextOfLatestToast());
    }
}
