/*
 * Follows a crash report from capture to upload. cloud_config.prop points both crash upload URLs
 * at a local CrashServer, BackgroundInitializer runs, and an exception is fed to the default
 * uncaught-exception handler. The first HomeMainActivity launch must show upload dialog 1, whose
 * neutral button opens HeraCrashDetailsActivity showing the exception message. A second launch
 * asks again because the report is still kept. Its positive button must bring up dialog 3 and
 * deliver a report to the server. uploadDialog finds each dialog by its fragment tag.
 */
package com.draledor.browser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalronor.crash.server.CrashServer;
import org.zalronor.crash.upload.HeraCrashDetailsActivity;

import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import unnamed.BackgroundInitializer;

/** After a crash the report is kept; the next launcher start asks to send it: Details shows it, Send report uploads it. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadDialogTest {

    @Test
    public void launcherAsksToSendTheSavedReportTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashServer server = new CrashServer(0, new File(app.getCacheDir(), "crash-server"));
        try {
            // The config is written before initialize runs. Both URLs name the same host and port,
            // so either upload target reaches this server.
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloud_config.prop"))) {
                String host = server.hostAndPort();
                out.write(("crash.upload.url1=" + host + "\ncrash.upload.url2=" + host + "\n").getBytes(StandardCharsets.UTF_8));
            }
            BackgroundInitializer.getInstance(app).initialize();
            // Calling the handler directly records the crash without throwing, so the test thread
            // keeps running.
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom before restart"));

            HomeMainActivity home = HomeScreens.launchHome();
            // The neutral button of dialog 1 is the Details choice; clicking it starts the details
            // activity.
            uploadDialog(home, 1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            HomeScreens.settle();
            Intent details = shadowOf(home).getNextStartedActivity();
            assertEquals(HeraCrashDetailsActivity.class.getName(), details.getComponent().getClassName());
            // The details activity is built from the exact intent the home screen started, so it
            // shows the saved report.
            ViewGroup content = Robolectric.buildActivity(HeraCrashDetailsActivity.class, details).setup().get()
                    .findViewById(android.R.id.content);
            // The report text is a TextView inside a ScrollView, the first child of the content
            // view. These casts fail if that layout changes.
            String shown = ((TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0)).getText().toString();
            assertTrue(shown, shown.contains("boom before restart"));

            // the report still waits: the launcher asks again, and Send report uploads it
            HomeMainActivity again = HomeScreens.launchHome();
            uploadDialog(again, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After Send report, dialog 3 appears; await polls until its fragment and dialog both
            // exist.
            HomeScreens.await(() -> uploadDialog(again, 3) != null);
            assertNotNull(uploadDialog(again, 3));
            assertFalse(server.reports().isEmpty());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the dialog of the DialogFragment tagged uploadDialog_ plus the id, for example
     * uploadDialog_3 for id 3. It returns null when no such fragment is attached, so it can be
     * used as a polling condition.
     */
    private static AlertDialog uploadDialog(HomeMainActivity home, int id) {
        DialogFragment fragment = (DialogFragment) home.getFragmentManager().findFragmentByTag("uploadDialog_" + id);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }
}
