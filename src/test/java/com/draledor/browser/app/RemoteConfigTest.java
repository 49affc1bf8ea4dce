package com.draledor.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cloudconfig.CloudConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BackgroundInitializer;
import unnamed.CacheTimeConfig;
import unnamed.ConfigStrings;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void servedValueReachesConfigStringsTest() throws Exception {
        File data = Files.createTempDirectory("cloudconfig").toFile();
        try (InputStream in = getClass().getResourceAsStream("/cloudconfig/attr.json")) {
            Files.copy(in, new File(data, "attr.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        CloudConfigServer server = new CloudConfigServer(data);
        String url = server.start();
        try {
            // the setting the app reads for the config url
            Context context = RuntimeEnvironment.getApplication();
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "cloud_config.prop"))) {
                out.write(("attr_sync_url=" + url + "\n").getBytes("UTF-8"));
            }
            BackgroundInitializer.getInstance(context).initialize();
            assertEquals(10, ConfigStrings.getInt("oPEhCDU", 10));

            // the cloud config runs in the :core process
            AppStartTest.startIn("com.draledor.browser:core");
            long end = System.currentTimeMillis() + 10000;
            while (ConfigStrings.getInt("oPEhCDU", 10) == 10 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(25, ConfigStrings.getInt("oPEhCDU", 10));
            assertEquals(15L * 60L * 1000L, CacheTimeConfig.getCacheDurationMillis());
            assertTrue(server.getRequests().get(0).contains("client_id"));
        } finally {
            server.stop();
        }
    }
}
