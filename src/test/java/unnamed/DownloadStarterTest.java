/*
 * Drives a download started from a web page: the WebView's download listener opens the confirm
 * dialog, and the test edits the title, confirms, and accepts the mobile-data dialog. It then
 * waits until the repository's downloaded list holds the file. It checks that the edited text
 * became the title while the file keeps the name taken from the URL. A second start of the same
 * link, made after the repeat window has passed, must end in the duplicate dialog without adding a
 * second download.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A page's download link: the confirm dialog (name edited), the mobile-data question, then the
 * download runs to the downloaded list; the same link again brings the duplicate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStarterTest {

    @Test
    public void downloadLinkIsConfirmedRenamedDownloadedAndThenReportedAsDuplicate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions and a mounted external state are both set, so the start path treats
        // external storage as usable.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        // The destination folder is read from this preference, so the finished file is expected
        // under it.
        UiPrefs.putString("download_file_path", folder.getPath());
        // the space check reads the folder's file system (4096-byte blocks)
        ShadowStatFs.registerStats(folder, 1000, 1000, 1000);
        byte[] body = DownloadTestSupport.randomBytes(60000);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(body, "application/zip")) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A real activity hosts the tab, so its WebView exists and carries the download
            // listener read below.
            BrowserTab tab = new BrowserTab(activity, false, false);
            TabManager.getInstance().currentTab = tab;
            tab.activate();
            // The repository is initialised before the link fires, since the confirm path inserts
            // through it.
            DownloadRepository.getInstance(app).init(app);
            String url = server.url("/files/report.zip");
            // the page's link answers with a file: the WebView hands it to the tab's download listener
            android.webkit.DownloadListener link = shadowOf(tab.webView).getDownloadListener();

            // Passes body.length as the content length, the size the confirm path can check
            // against free space.
            link.onDownloadStart(url, "test-agent", null, "application/zip", body.length);
            DownloadConfirmDialog confirm = (DownloadConfirmDialog) ShadowDialog.getLatestDialog();
            // The suggested title is the last segment of the URL path.
            assertEquals("report.zip", confirm.titleView.getText().toString());
            // Only the title is edited; the file name below still comes from the URL.
            confirm.titleView.setText("quarterly report");
            confirm.confirmButton.performClick();
            // on mobile data the download waits for the user's yes
            ConfirmDialog mobile = (ConfirmDialog) ShadowDialog.getLatestDialog();
            mobile.findViewById(com.draledor.browser.R.id.confirm_positive).performClick();

            // Polling also runs the scheduled download job until the finished download appears in
            // the list.
            DownloadTestSupport.waitUntil(() -> DownloadRepository.getInstance(app).getDownloadedList().size() == 1);
            VidDownloadInfo done = DownloadRepository.getInstance(app).getDownloadedList().get(0);
            assertEquals("quarterly report", done.mTitle);
            // The stored file name is the full path in the configured folder, named after the URL
            // and not after the edited title.
            assertEquals(new File(folder, "report.zip").getPath(), done.mFileName);
            assertEquals(body.length, new File(done.mFileName).length());

            Thread.sleep(2000); // the same request within two seconds is dropped as a repeat
            link.onDownloadStart(url, "test-agent", null, "application/zip", body.length);
            ((DownloadConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
            // Lets the main looper handle whatever the confirm click posted before the latest
            // dialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The class name is the failure message, so a wrong dialog shows which one appeared.
            assertTrue(latest.getClass().getName(), latest instanceof DownloadExistsDialog);
            List<VidDownloadInfo> all = DownloadRepository.getInstance(app).getAllDownloads();
            // The duplicate path must not add a second row.
            assertEquals(1, all.size());
        }
    }
}
