/*
 * Gathers the steps the browsing tests share. PageServer is a JUnit rule that runs a local HTTP
 * server around each test, and url builds addresses on whatever port that server got. open clears
 * the tab manager and starts the home activity with a view intent for an address. page, view and
 * controller then reach into that activity's web fragment, while tab and loaded read the current
 * tab and the last address its shadow web view was asked to load.
 */
package com.draledor.browser.browse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.homepage.fragement.SearchWebFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

import unnamed.BrowserTab;
import unnamed.TabManager;

/** Shared steps of the browsing tests: a local page server and the web page of the app. */
final class Browse {
    private Browse() {
    }

    /**
     * A server on 127.0.0.1, for the length of each test, answering every path with a small page
     * that names the path.
     */
    static final class PageServer extends ExternalResource {
        private HttpServer server;

        @Override
        protected void before() throws IOException {
            // Port 0 lets the system pick a free port, so runs don't clash over a fixed one. url
            // reads the chosen port back, so it only works after before has run.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // Every request gets the same markup, and only the title changes: a request for
                // /a.html gets the title Page /a.html. The link and the image give the long-press
                // tests something to press.
                byte[] body = ("<html><head><title>Page " + path + "</title></head><body><a href=\"/next.html\">next</a>"
                        + "<img src=\"/pic.png\"></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // The declared length is that of the UTF-8 bytes, not of the string, so it matches
                // what is written below.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        @Override
        protected void after() {
            // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
            server.stop(0);
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }
    }

    /** Starts the app on the address, as a link from another app does. */
    static HomeMainActivity open(String url) {
        // Releasing the tab manager first keeps tabs from an earlier test out of this one, so tab
        // counts start fresh.
        TabManager.getInstance().release();
        return HomeScreens.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), true);
    }

    static SearchWebFragment page(HomeMainActivity activity) {
        return HomeScreens.page(activity, SearchWebFragment.class);
    }

    static View view(HomeMainActivity activity, int id) {
        return page(activity).getView().findViewById(id);
    }

    /** The page's controller (the fragment keeps it in a private field). */
    static unnamed.WebPageController controller(HomeMainActivity activity) throws Exception {
        // The field is read by reflection, so renaming the fragment's field breaks every test that
        // calls this.
        java.lang.reflect.Field f = SearchWebFragment.class.getDeclaredField("webController");
        f.setAccessible(true);
        return (unnamed.WebPageController) f.get(page(activity));
    }

    static BrowserTab tab() {
        return TabManager.getInstance().currentTab;
    }

    static String loaded() {
        // Robolectric's web view records the URL passed to it and loads nothing, so this is the
        // address the app asked for, not a page that was shown.
        return shadowOf(tab().webView).getLastLoadedUrl();
    }
}
