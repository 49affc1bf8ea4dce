/*
 * Covers the downloaded page of the download manager. Before each test two real downloads run to
 * status 200: a five-byte text file and a 20000-byte APK. The manager fragment and its downloaded
 * child page are then opened. The tests tap rows to open the reader or the installer, use the row
 * menu to rename, share and delete, and use the batch bar for selection counts, leaving selection,
 * and deleting everything. nextStarted consumes the activity's started-intent queue, so each call
 * sees only intents started since the last call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.download.TextReaderActivity;
import me.yokeyword.fragmentation.SupportActivity;
import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;
import com.draledor.browser.homepage.fragement.DownLoadedFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The download manager's downloaded page: open, rename, share, delete and batch delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedPageTest {
    /**
     * Fields are set up again before every test, so each test starts from the same two finished
     * downloads.
     */
    private Application app;
    private SupportActivity activity;
    private DownLoadManagerFragment manager;
    private DownLoadedFragment page;

    @Before
    public void downloadFilesAndOpenThePage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both servers close once the downloads are done; the files stay on disk for the tests.
        try (DownloadTestSupport.FileServer text = new DownloadTestSupport.FileServer("hello".getBytes(), "text/plain");
             DownloadTestSupport.FileServer apk = new DownloadTestSupport.FileServer(DownloadTestSupport.randomBytes(20000),
                     "application/vnd.android.package-archive")) {
            download(text.url("/notes.log"), "notes.log", "text/plain");
            download(apk.url("/tool.apk"), "tool.apk", "application/vnd.android.package-archive");
        }
        // The page is opened only after both rows reach 200, so it lists both files from the
        // start.
        activity = DownloadPages.openDownloadManager();
        manager = DownloadPages.shown(activity.getSupportFragmentManager(), DownLoadManagerFragment.class);
        page = DownloadPages.shown(manager.getChildFragmentManager(), DownLoadedFragment.class);
    }

    private void download(String url, String name, String mime) throws Exception {
        DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(url));
        request.setDestination(new File(app.getFilesDir(), "Download").getPath(), name);
        request.title = name;
        request.mimeType = mime;
        request.visibleInDownloadsUi = true;
        final long id = DownloadRepository.getInstance(app).insert(request);
        // Waiting here keeps each server open until its file is complete.
        DownloadTestSupport.waitUntil(() -> DownloadTestSupport.status(id) == 200);
    }

    private Intent nextStarted(String action) {
        // Intents that do not match are taken off the queue and dropped, so a later call cannot
        // return them.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Matches either an implicit action or an explicit target class name, so one helper
            // finds both kinds of launch.
            if (action.equals(i.getAction()) || (i.getComponent() != null && action.equals(i.getComponent().getClassName()))) {
                return i;
            }
        }
        return null;
    }

    private static View popupView(int id) {
        // Popups belong to the application shadow, so the latest one is the menu opened by the
        // last click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void textFileOpensInTheReaderAndApkOpensTheInstaller() {
        DownloadPages.row(page, "notes.log").performClick();
        Intent reader = nextStarted(TextReaderActivity.class.getName());
        assertNotNull(reader);
        // Builds the reader from the captured intent to check that the title it shows comes
        // through the intent.
        TextReaderActivity screen = Robolectric.buildActivity(TextReaderActivity.class, reader).setup().get();
        assertEquals("notes.log", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        DownloadPages.row(page, "tool.apk").performClick();
        Intent installer = nextStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed over as a content URI, not a file path.
        assertEquals("content", installer.getData().getScheme());
        assertTrue(installer.getData().getPath().endsWith("tool.apk"));
    }

    @Test
    public void rowMenuRenamesSharesAndDeletes() throws Exception {
        DownloadPages.row(page, "notes.log").findViewById(R.id.more_action).performClick();
        // The tvOpen item brings up the rename dialog that the next lines fill in.
        popupView(R.id.tvOpen).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_input)).setText("my notes");
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_ok).performClick();
        // Lets the list rebind after the rename before the row is looked up by its new title.
        DownloadPages.settle();
        assertNotNull(DownloadPages.row(page, "my notes"));
        // The rename also has to reach the repository's stored title, not just the row.
        assertTrue(DownloadRepository.getInstance(app).getDownloadedList().stream().anyMatch(i -> "my notes".equals(i.mTitle)));

        DownloadPages.row(page, "my notes").findViewById(R.id.more_action).performClick();
        popupView(R.id.tvShare).performClick();
        Intent chooser = nextStarted(Intent.ACTION_CHOOSER);
        // The share goes through a chooser that wraps the SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("notes.log"));

        DownloadPages.row(page, "my notes").findViewById(R.id.more_action).performClick();
        popupView(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        // Deletion finishes asynchronously, so the test polls until the row is gone.
        DownloadTestSupport.waitUntil(() -> DownloadPages.row(page, "my notes") == null);
        // Only the APK remains of the two downloads.
        assertEquals(1, DownloadRepository.getInstance(app).getDownloadedList().size());
        assertNotNull(DownloadPages.row(page, "tool.apk"));
    }

    @Test
    public void longPressOpensTheBatchBarWithTheSelectedCount() {
        View bar = manager.getView();
        TextView count = (TextView) bar.findViewById(R.id.select_count);
        // A long press enters batch mode with the pressed row already selected, so the count reads
        // 1.
        DownloadPages.row(page, "notes.log").performLongClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.batch_mode_bar).getVisibility());
        assertEquals(app.getString(R.string.selected_count, 1), count.getText().toString());
        // In batch mode a plain tap selects instead of opening, so the count goes to 2.
        DownloadPages.row(page, "tool.apk").performClick();
        assertEquals(app.getString(R.string.selected_count, 2), count.getText().toString());
    }

    @Test
    public void leavingSelectionBringsBackTheRowMoreButton() {
        View bar = manager.getView();
        DownloadPages.row(page, "notes.log").performLongClick();
        DownloadPages.settle();
        // While selecting, the row hides its more button.
        assertEquals(View.GONE, DownloadPages.row(page, "notes.log").findViewById(R.id.more_action).getVisibility());

        bar.findViewById(R.id.back_button).performClick();
        DownloadPages.settle();
        assertEquals(View.GONE, bar.findViewById(R.id.batch_mode_bar).getVisibility());
        View row = DownloadPages.row(page, "notes.log");
        assertEquals(View.VISIBLE, row.findViewById(R.id.more_action).getVisibility());
        // After leaving selection the row shows its more button again and hides its select
        // control.
        assertEquals(View.GONE, row.findViewById(R.id.select_action).getVisibility());
    }

    @Test
    public void batchDeleteRemovesTheSelectedDownloads() throws Exception {
        View bar = manager.getView();
        // Batch mode is entered here from the manager's menu, with nothing selected, unlike the
        // long press in the other tests.
        bar.findViewById(R.id.menu_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.batch_mode_bar).getVisibility());
        // select_all picks both rows, so the count shows 2.
        bar.findViewById(R.id.select_all).performClick();
        assertEquals(app.getString(R.string.selected_count, 2), ((TextView) bar.findViewById(R.id.select_count)).getText().toString());
        bar.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();

        DownloadTestSupport.waitUntil(() -> DownloadPages.row(page, "notes.log") == null
                && DownloadPages.row(page, "tool.apk") == null);
        // The downloaded list is empty and the batch bar has closed after the delete.
        assertTrue(DownloadRepository.getInstance(app).getDownloadedList().isEmpty());
        assertEquals(View.GONE, bar.findViewById(R.id.batch_mode_bar).getVisibility());
        // getAllDownloads is empty too, so the rows are removed from the repository and not just
        // hidden from the page.
        assertTrue(DownloadRepository.getInstance(app).getAllDownloads().isEmpty());
    }
}
