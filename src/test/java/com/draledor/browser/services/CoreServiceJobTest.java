/*
 * Checks that CoreService is started both at app start and by the boot broadcast. Creating and
 * starting the service must then make the push client register, until the push server's bindings
 * contain the client id and the stored GCM token. PushTestSupport.newProcess resets the push
 * client and points it at a local PushServer before any service runs. The server is stopped in
 * finally whatever the outcome.
 */
package com.draledor.browser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.service.CoreService;

import java.io.File;

import org.brisarex.sdk.push.server.PushServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppVersionStore;
import unnamed.KeyValueStore;

/** The start and, after boot, StartReceiver start CoreService, whose push client binds its GCM token with the push server. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceJobTest {

    @Test
    public void coreServiceStartsAndPushClientRegistersTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServer server = new PushServer(0, new File(app.getCacheDir(), "push-server"));
        try {
            PushTestSupport.newProcess(app, server.url());
            // the start (SuperBrowserApplication.onCreate) started it, and after boot StartReceiver does
            assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            // Idling the main looper delivers the boot broadcast, and StartReceiver starts the
            // service.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(CoreService.class.getName(), started.getComponent().getClassName());

            // The service is created and given a start command with id 1. await then polls until
            // the server's bindings mention the client id, since registration does not finish
            // inside the call.
            Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
            HomeScreens.await(() -> server.bindings().contains(AppVersionStore.getClientId()));
            String bindings = server.bindings();
            String token = KeyValueStore.get(app, "gcm_registration_id");
            // The token must begin with the sender id 4242 that newProcess wrote into
            // push_sdk.prop, followed by a colon.
            assertTrue(token, token.startsWith("4242:"));
            assertTrue(bindings, bindings.contains(AppVersionStore.getClientId()) && bindings.contains(token));
        } finally {
            server.stop();
        }
    }
}
