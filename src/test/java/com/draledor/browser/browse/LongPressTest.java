/*
 * Drives the web view's long-press menu. setUp opens the app on a local page. longPress plants a
 * hit-test result of a given type and address on the shadow web view, fires the tab's long-click
 * listener and returns the popup that listener raised; each test then clicks one row of it. The
 * link row should add a tab that loads the link. The save row on a served image should leave one
 * finished download with matching bytes. The save row on a data address should end in a failure
 * toast.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeScreens;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.BrowserTab;
import unnamed.DownloadFileUtils;
import unnamed.DownloadRepository;
import unnamed.DownloadTestSupport;
import unnamed.TabManager;
import unnamed.UiPrefs;

/** Job: long-press a link (open in a new tab) or an image (save it as a download). */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Browse.open(server.url("/links.html"));
    }

    private View longPress(int type, String url) {
        WebView web = Browse.tab().webView;
        // The tab reads the hit-test result to tell a link from an image, so it must be set before
        // the listener runs.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // Robolectric's web view does not pass performLongClick on: the tab's listener is called as the view would
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        HomeScreens.settle();
        // settle runs first, so the popup shown by the posted work is already the application's
        // latest popup window.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void linkOpensInANewTabTest() {
        String link = server.url("/next.html");
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link).findViewById(R.id.menu_open).performClick();
        HomeScreens.settle();
        // One tab comes from open and one is new; open released earlier tabs, so the count starts
        // at one.
        assertEquals(2, TabManager.getInstance().getTabCount());
        boolean loaded = false;
        // The test doesn't assume where the new tab sits in the list, so any tab whose last loaded
        // address is the link passes.
        for (BrowserTab tab : TabManager.getInstance().tabList) {
            loaded |= link.equals(shadowOf(tab.webView).getLastLoadedUrl());
        }
        assertTrue(loaded);
    }

    @Test
    public void imageIsSavedAsADownloadTest() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers total, free and available blocks for the root path, so storage-space checks
        // for the download see room.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        // Marks the mobile data warning as already shown, so no dialog stops the download.
        UiPrefs.putBoolean("download_showed_mobile_date_warn_dialog", true);
        byte[] png = DownloadTestSupport.randomBytes(5000);
        try (DownloadTestSupport.FileServer images = new DownloadTestSupport.FileServer(png, "image/png")) {
            longPress(WebView.HitTestResult.IMAGE_TYPE, images.url("/pic.png")).findViewById(R.id.menu_save_image).performClick();
            // Keeps polling until there is exactly one record and its status is 200; a second
            // record or any other status keeps it waiting.
            DownloadTestSupport.waitUntil(() -> {
                List<VidDownloadInfo> all = DownloadRepository.getInstance(app).getAllDownloads();
                return all.size() == 1 && all.get(0).mStatus == 200;
            });
        }
        VidDownloadInfo saved = DownloadRepository.getInstance(app).getAllDownloads().get(0);
        // The file is named after the address's last segment, pic.png, under the download folder,
        // and its bytes must equal the 5000 served.
        assertEquals(new File(DownloadFileUtils.getDownloadFilePath(), "pic.png").getPath(), saved.mFileName);
        assertArrayEquals(png, Files.readAllBytes(new File(saved.mFileName).toPath()));
    }

    @Test
    public void plainDataUriImageShowsSaveFailedToastTest() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        // A percent-encoded SVG data address rather than a served file; saving it should fail and
        // show the failure toast.
        String svg = "data:image/svg+xml,%3Csvg%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%2F%3E";
        longPress(WebView.HitTestResult.IMAGE_TYPE, svg).findViewById(R.id.menu_save_image).performClick();
        HomeScreens.settle();
        assertEquals(app.getString(R.string.draledor_toast_save_download_image_fail), ShadowToast.getTextOfLatestToast());
    }
}
