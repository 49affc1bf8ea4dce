/*
 * Tests the cloud file sync against a local CloudFileServer that serves files from a temporary
 * directory and records each report it receives. The first test points the sync settings at that
 * server, shows that a main-process start fetches nothing, then starts a second application that
 * reports the :core process and polls until the served property is reloaded. The second test puts
 * one pending file straight into the repository, processes it, and polls until the pending list is
 * empty. Each server is stopped in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.draledor.browser.app.SuperBrowserApplication;
import com.draledor.browser.homepage.HomeScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;

import cloudconfig.CloudFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file sync (started with the :core process) posts the FU report to the stand-in, which
 * answers with its config files; the served search_global.prop is fetched into the files dir and
 * the main process reloads it. A file whose hash is wrong is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileSyncTest {

    @Test
    public void servedFileIsFetchedAndReloadedTest() throws Exception {
        File data = Files.createTempDirectory("cloudfiles").toFile();
        // Files sit under data by their URL path; start() returns a URL ending in /v6/f/u, so
        // replacing that suffix with /files/v_r.dat gives that file's address.
        File served = new File(data, "files/search_global.prop");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "sync_probe=served\n".getBytes("UTF-8"));
        CloudFileServer server = new CloudFileServer(data);
        String url = server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // the settings the app reads for the sync urls (no attribute config is served here)
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "cloud_config.prop"))) {
                // file_sync_url takes the report URL exactly as the server returned it.
                out.write(("file_sync_url=" + url + "\nattr_sync_url=" + url.replace("/v6/f/u", "/none") + "\n").getBytes("UTF-8"));
            }
            BackgroundInitializer.getInstance(context).initialize();
            // The main-process start alone must not fetch anything, so the probe key is still
            // missing here.
            assertNull(GlobalSearchPrefs.getInstance(context).getString("sync_probe", null));

            // the cloud syncs run in the :core process
            ActivityManager am = context.getSystemService(ActivityManager.class);
            // The shadow process list now names this pid as :core, so the new application instance
            // takes the core-process start path.
            shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                    "com.draledor.browser:core", Process.myPid(), null)));
            SuperBrowserApplication core = new SuperBrowserApplication();
            // The base context is attached before onCreate, as the framework does, so the
            // application can reach its files and services.
            shadowOf(core).callAttach(((Application) context).getBaseContext());
            core.onCreate();
            // The sync runs off the test thread, so its result is polled for rather than read
            // once.
            HomeScreens.await(() -> "served".equals(GlobalSearchPrefs.getInstance(context).getString("sync_probe", null)));
            assertEquals("served", GlobalSearchPrefs.getInstance(context).getString("sync_probe", null));
            // A fetched file is removed from the pending list.
            assertEquals(0, new PendingFileQuery(Repository.HOLDER.getInstance().dbHelper.getDatabase()).queryAll().size());

            // the report is a FlatBuffers table whose header names the FU action
            byte[] report = server.getReports().get(0);
            ByteBuffer bb = ByteBuffer.wrap(report).order(ByteOrder.LITTLE_ENDIAN);
            // The first little-endian int, the root table offset, must lie inside a report longer
            // than 100 bytes.
            assertTrue(report.length > 100 && bb.getInt(0) < report.length);
            // The action name is stored as UTF-8 text, so it shows up when the bytes are decoded.
            assertTrue(new String(report, "UTF-8").contains("FU"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void fileWithWrongHashIsDroppedTest() throws Exception {
        File data = Files.createTempDirectory("cloudfiles").toFile();
        File served = new File(data, "files/v_r.dat");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), new byte[] {1, 2, 3});
        CloudFileServer server = new CloudFileServer(data);
        String url = server.start();
        try {
            String fileUrl = url.replace("/v6/f/u", "/files/v_r.dat");
            PendingFile pending = new PendingFile("v_r.dat", "00000000000000000000000000000000", fileUrl);
            // Storing the file first means its removal after the failed check can be seen in the
            // table.
            Repository.HOLDER.getInstance().addAll(Collections.singletonList(pending));
            // The second argument is false here.
            PendingFileSync.processPending(Collections.singletonList(pending), false);
            PendingFileQuery query = new PendingFileQuery(Repository.HOLDER.getInstance().dbHelper.getDatabase());
            HomeScreens.await(() -> query.queryAll().isEmpty());
            // the failed file left the pending list, and nothing was put in place
            assertEquals(0, query.queryAll().size());
            // Neither the final file nor the temporary download file may remain.
            assertTrue(!pending.getFile().exists() && !new PendingTaskInfo(pending).tempFile.exists());
        } finally {
            server.stop();
        }
    }
}
