/*
 * Starts a local CloudConfigServer on bundled files, writes its url into cloud_config.prop and
 * reruns BackgroundInitializer. It then starts the :core process so that the served values reach
 * ConfigStrings, CacheTimeConfig and AdBlockManager. The tests wait for background loads with
 * HomeScreens.await rather than fixed sleeps. The ad-block test checks a WebView's request
 * interception before the rules arrive, after they load, and after the setting is clicked.
 */
package com.draledor.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cloudconfig.CloudConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdBlockManager;
import unnamed.BackgroundInitializer;
import unnamed.CacheTimeConfig;
import unnamed.ConfigStrings;
import unnamed.TabManager;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** Starts the config stand-in on the test data and points the app's setting at it. */
    private static CloudConfigServer startStandIn() throws Exception {
        // Each call copies the resources into a new temporary directory, so every test is served
        // the same files.
        File data = Files.createTempDirectory("cloudconfig").toFile();
        for (String name : new String[]{"attr.json", "adb_rules.txt"}) {
            try (InputStream in = RemoteConfigTest.class.getResourceAsStream("/cloudconfig/" + name)) {
                Files.copy(in, new File(data, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        CloudConfigServer server = new CloudConfigServer(data);
        String url = server.start();
        // the setting the app reads for the config url
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "cloud_config.prop"))) {
            out.write(("attr_sync_url=" + url + "\n").getBytes("UTF-8"));
        }
        // initialize runs after the prop file is written, so the server settings it makes read the
        // new attr_sync_url.
        BackgroundInitializer.getInstance(context).initialize();
        return server;
    }

    @Test
    public void servedValueReachesConfigStringsTest() throws Exception {
        CloudConfigServer server = startStandIn();
        try {
            // Before the :core start the key still returns the fallback of 10.
            assertEquals(10, ConfigStrings.getInt("oPEhCDU", 10));

            // the cloud config runs in the :core process
            AppStartTest.startIn("com.draledor.browser:core");
            // await holds until the key stops returning its fallback, so the checks below run only
            // after the served attributes are applied.
            HomeScreens.await(() -> ConfigStrings.getInt("oPEhCDU", 10) != 10);
            assertEquals(25, ConfigStrings.getInt("oPEhCDU", 10));
            // 15 * 60 * 1000 is 900000 ms, fifteen minutes, the cache time the served attributes
            // must produce.
            assertEquals(15L * 60L * 1000L, CacheTimeConfig.getCacheDurationMillis());
            assertTrue(server.getRequests().get(0).contains("client_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void rulesAskedFirstOffTheMainThreadDoNotStayLoadingTest() throws Exception {
        // the rules download and WebView's requests ask on their own threads; when that is the
        // manager's first use, its updater has no handler yet
        Thread download = new Thread(() -> AdBlockManager.getInstance().loadRules());
        download.start();
        download.join();
        // If the updater's result never ran, loading would stay true and this wait would not
        // succeed.
        HomeScreens.await(() -> !AdBlockManager.getInstance().loading);
    }

    @Test
    public void servedAdBlockRulesBlockAnAdOnANewInstallTest() throws Exception {
        HomeScreens.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://page.test/news.html")), true);
        WebView web = TabManager.getInstance().currentTab.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://page.test/news.html", null);
        String ad = "http://adserver.example.com/banner.js";
        // A null from shouldInterceptRequest lets the request load. A non-null response, checked
        // later, means it was blocked.
        assertNull(client.shouldInterceptRequest(web, ad));
        // the page's ask finds no rules file before the config names one
        HomeScreens.await(() -> !AdBlockManager.getInstance().loading);

        CloudConfigServer server = startStandIn();
        try {
            AppStartTest.startIn("com.draledor.browser:core");
            AdBlockManager rules = AdBlockManager.getInstance();
            // urlRules must be filled and no load in progress before interception is checked,
            // since the check reads those rules.
            HomeScreens.await(() -> !rules.urlRules.isEmpty() && !rules.loading);
            assertNotNull(client.shouldInterceptRequest(web, ad));
            // A script on the page's own host that matches no rule still gets null.
            assertNull(client.shouldInterceptRequest(web, "http://page.test/app.js"));

            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.settings_ad_block).performClick();
            // Clicking the ad-block setting turns blocking off, so the same ad request is let
            // through again.
            assertNull(client.shouldInterceptRequest(web, ad));
        } finally {
            server.stop();
        }
    }
}
