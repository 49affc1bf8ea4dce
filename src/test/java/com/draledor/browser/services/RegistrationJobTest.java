/*
 * Checks device registration at start. The app is marked debuggable, an android_id is set, and
 * cloud_config.prop names a local ZeusServer. The tracking initialisation queued at app start must
 * then register the package and client id with the server, and a reg_success event must be
 * recorded. await polls the event list until the registration has completed, and the server is
 * stopped in finally.
 */
package com.draledor.browser.services;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import com.draledor.browser.homepage.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zeus.server.ZeusServer;

import unnamed.AppVersionStore;
import unnamed.EventTracker;

/** The start's tracking init registers the device with the attribution server; RegSuccessReceiver records it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    @Test
    public void startRegistersDeviceAndRecordsSuccessTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // what a device answers for android_id (Robolectric has none)
        Settings.System.putString(app.getContentResolver(), "android_id", "a1b2c3d4");
        ZeusServer server = new ZeusServer(0, new File(app.getCacheDir(), "zeus-server"));
        try {
            // The file is written after the start queued InitTask but before its config load runs
            // on the main thread, which await lets happen.
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloud_config.prop"))) {
                out.write(("neptune.server.url=" + server.url() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // Tracking.start() (from SuperBrowserApplication) queued InitTask; its config load runs on the main thread
            Callable<Boolean> recorded = () -> EventTracker.getEvents().stream().anyMatch(event -> "reg_success".equals(event[0]));
            HomeScreens.await(recorded);
            String registrations = server.registrations();
            // Each registration is expected as the package name, a space, and the client id.
            assertTrue(registrations, registrations.contains(app.getPackageName() + " " + AppVersionStore.getClientId()));
            assertTrue(recorded.call());
        } finally {
            server.stop();
        }
    }
}
