/*
 * Checks that the Application starts in the main process and in the :core and :sub processes.
 * startIn fakes the running-process list so that the process-name lookup reports the wanted name,
 * then calls attach and onCreate by hand as the system would. The test then runs both memory
 * callbacks in each non-main process.
 */
package com.draledor.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChainProvider;
import unnamed.ProcessNameUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the Application as the process of that name would (attachBaseContext, onCreate). */
    public static SuperBrowserApplication startIn(String processName) {
        Application main = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) main.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        // The shadow lists a single process under this pid, so ProcessNameUtils.getProcessName
        // returns the given name, as the loop below checks.
        shadowOf(am).setProcesses(Collections.singletonList(info));
        SuperBrowserApplication app = new SuperBrowserApplication();
        // callAttach gives the new instance the main Application's base context before onCreate,
        // the same order a real process start uses.
        shadowOf(app).callAttach(main.getBaseContext());
        app.onCreate();
        return app;
    }

    @Test
    public void startsInEachProcessTest() {
        // main: Robolectric created the manifest's Application
        assertTrue(RuntimeEnvironment.getApplication() instanceof SuperBrowserApplication);
        assertNotNull(SuperBrowserApplication.appContext);
        assertNotNull(ChainProvider.instance);

        for (String suffix : new String[]{":core", ":sub"}) {
            SuperBrowserApplication app = startIn("com.draledor.browser" + suffix);
            assertEquals("com.draledor.browser" + suffix, ProcessNameUtils.getProcessName());
            // Both memory callbacks run after each start, so each non-main process also goes
            // through them.
            app.onTrimMemory(20);
            app.onLowMemory();
        }
    }
}
