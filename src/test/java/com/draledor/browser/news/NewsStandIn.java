package com.draledor.browser.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import java.util.concurrent.Callable;

import newsserver.NewsServer;

/**
 * Test glue for the news stand-in server: starts it on the shipped data and points the app at it
 * through the setting the app reads (the cloud config values of the three router URLs, store
 * "cloud_attr"); the cache time comes from the same store, in minutes.
 */
public final class NewsStandIn {
    /** The server config's keys for the news.list, channel.list and user.feedback URLs. */
    static final String NEWS_KEY = "9GnmdSZ";
    static final String CHANNEL_KEY = "WG5R3FP";
    static final String FEEDBACK_KEY = "kP86zGs";
    static final String CACHE_MINUTES_KEY = "NKvvMN";

    private NewsStandIn() {
    }

    public static NewsServer start(Context context) throws Exception {
        NewsServer server = new NewsServer(NewsServer.DEFAULT_DATA, 6).start();
        context.getSharedPreferences("cloud_attr", Context.MODE_PRIVATE).edit()
                .putString(NEWS_KEY, server.methodUrl("news.list"))
                .putString(CHANNEL_KEY, server.methodUrl("channel.list"))
                .putString(FEEDBACK_KEY, server.methodUrl("user.feedback"))
                .putString(CACHE_MINUTES_KEY, "30")
                .commit();
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // delayed work (the feed keeps its wheel up for a second) runs as the clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
