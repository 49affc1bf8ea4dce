package com.draledor.browser.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zeus.server.ZeusServer;

import unnamed.AppVersionStore;
import unnamed.EventTracker;

/** Issue 4, job 5: the start's tracking init registers the device with the attribution server; RegSuccessReceiver records it. */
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
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloud_config.prop"))) {
                out.write(("neptune.server.url=" + server.url() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // Tracking.start() (from SuperBrowserApplication) queued InitTask; its config load runs on the main thread
            boolean recorded = false;
            for (int i = 0; i < 300 && !recorded; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (String[] event : EventTracker.getEvents()) {
                    recorded |= "reg_success".equals(event[0]);
                }
                Thread.sleep(50);
            }
            String registrations = server.registrations();
            assertTrue(registrations, registrations.contains(app.getPackageName() + " " + AppVersionStore.getClientId()));
            assertTrue(recorded);
        } finally {
            server.stop();
        }
    }
}
