/*
 * Checks that GlobalSearchPrefs rereads its property file after CloudManager.sendCacheRemove names
 * it. The key reads its default of 24 before the file exists. It reads 48 once a file setting it
 * is written and the cache for that file is removed.
 */
package com.draledor.browser.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CloudManager;
import unnamed.GlobalSearchPrefs;

@RunWith(RobolectricTestRunner.class)
public class ProcessProviderTest {

    @Test
    public void replacedConfigFileIsReloadedTest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(24L, GlobalSearchPrefs.getInstance(context).getLong("search_protocol.se_suc.expire", 24));

        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "search_global.prop"))) {
            out.write("search_protocol.se_suc.expire=48\n".getBytes("UTF-8"));
        }
        // The later getInstance read returns 48 only if this removal reaches the values already
        // loaded.
        CloudManager.sendCacheRemove("search_global.prop");

        assertEquals(48L, GlobalSearchPrefs.getInstance(context).getLong("search_protocol.se_suc.expire", 24));
    }
}
