/*
 * Checks the save-page path end to end. The class-wide Config swaps in ArchivingWebView, so
 * saveWebArchive writes a small file. The test opens a local page, reports it loaded through the
 * web view client, opens the page menu and taps Save page. It then waits until savedPage finds a
 * record of the save type in the downloaded list. Last, it opens the downloaded list, taps the
 * saved row and builds the reader from the started intent, checking the reader loads the saved
 * file.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.homepage.fragement.DownLoadedFragment;
import com.draledor.browser.offlinereader.OfflineReaderActivity;
import com.draledor.browser.webview.SuperBrowserWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import unnamed.DownloadRepository;

/** Job: the page menu's Save page row saves the page; the downloaded list opens it offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfflinePageTest.ArchivingWebView.class)
public class OfflinePageTest {
    /** The engine's archive writer, which Robolectric's web view lacks: writes a small MHTML file. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        @Implementation
        protected void saveWebArchive(String path, boolean autoname, ValueCallback<String> callback) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write("MIME-Version: 1.0\r\nContent-Type: text/html\r\n\r\n<html><body>saved</body></html>"
                        .getBytes("UTF-8"));
            } catch (IOException e) {
                path = null;
            }
            // The callback runs before this method returns, so the app's save step continues
            // within the same call.
            callback.onReceiveValue(path);
        }
    }

    @Rule
    public final Browse.PageServer server = new Browse.PageServer();

    private static VidDownloadInfo savedPage(Application app) {
        for (VidDownloadInfo info : DownloadRepository.getInstance(app).getDownloadedList()) {
            // Saved pages are told apart from other downloads by this MIME type. The first match
            // is returned, and null when there is none.
            if ("text/savepage".equals(info.mMimeType)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void savedPageOpensInTheReaderTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        String url = server.url("/news.html");
        HomeMainActivity activity = Browse.open(url);
        WebView web = Browse.tab().webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow web view loads nothing, so start and finish are raised by hand to make the
        // page count as loaded.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        HomeScreens.settle();

        // Tapping the address area opens the page menu, which the controller holds as
        // overflowMenu.
        Browse.view(activity, R.id.address_site_container).performClick();
        HomeScreens.settle();
        Browse.controller(activity).overflowMenu.rootView.findViewById(R.id.web_more_save_page).performClick();
        // await polls until the check holds, because the record appears through the repository
        // rather than during the click.
        HomeScreens.await(() -> savedPage(app) != null);
        VidDownloadInfo saved = savedPage(app);
        assertNotNull(saved);
        // mMediaUrl keeps the page address and mFileName keeps the path of the archive.
        assertEquals(url, saved.mMediaUrl);
        assertTrue(new File(saved.mFileName).getName().endsWith(".mht"));

        // its row in the downloaded list opens it
        Browse.view(activity, R.id.button_video_download).performClick();
        HomeScreens.settle();
        RecyclerView list = HomeScreens.page(activity, DownLoadedFragment.class).getView()
                .findViewById(R.id.bookmark_listview);
        list.getChildAt(1).performClick(); // the row under the list's header
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineReaderActivity.class.getName(), intent.getComponent().getClassName());
        // The reader is built from the started intent, so it receives exactly what the list row
        // sent.
        OfflineReaderActivity reader = Robolectric.buildActivity(OfflineReaderActivity.class, intent).setup().get();
        SuperBrowserWebView page = (SuperBrowserWebView) reader.findViewById(R.id.offline_page_view);
        assertEquals("file:///" + saved.mFileName, shadowOf(page).getLastLoadedUrl());
    }
}
