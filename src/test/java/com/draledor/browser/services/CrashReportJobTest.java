package com.draledor.browser.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalronor.crash.server.CrashServer;
import org.zalronor.crash.upload.HeraCrashDetailsActivity;

import unnamed.BackgroundInitializer;
import unnamed.CrashFileManager;
import unnamed.CrashReporter;

/** Issue 4, job 1: an uncaught exception leaves a report zip, the details screen shows it, the uploader sends it. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest {

    @Test
    public void uncaughtExceptionIsSavedShownAndUploadedTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashServer server = new CrashServer(0, new File(app.getCacheDir(), "crash-server"));
        try {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloud_config.prop"))) {
                String host = server.hostAndPort();
                out.write(("crash.upload.url1=" + host + "\ncrash.upload.url2=" + host + "\n").getBytes(StandardCharsets.UTF_8));
            }
            BackgroundInitializer.getInstance(app).initialize();

            // the handler SuperBrowserApplication installed through CrashReporter.init
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test"));
            List<File> zips = CrashFileManager.listZipFiles(app);
            assertFalse(zips.isEmpty());

            HeraCrashDetailsActivity details = Robolectric.buildActivity(HeraCrashDetailsActivity.class,
                    new Intent(app, HeraCrashDetailsActivity.class).putExtra("label", "Browser")).setup().get();
            ViewGroup content = details.findViewById(android.R.id.content);
            String shown = ((TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0)).getText().toString();
            assertTrue(shown, shown.contains("boom in test"));

            assertTrue(CrashReporter.uploadPending(app));
            assertTrue(CrashFileManager.listZipFiles(app).isEmpty());
            List<File> received = server.reports();
            assertFalse(received.isEmpty());
            assertTrue(new String(Files.readAllBytes(received.get(0).toPath()), StandardCharsets.UTF_8).contains("@"));
        } finally {
            server.stop();
        }
    }
}
