/*
 * Starts a local NewsServer on its default data and writes its news.list, channel.list and
 * user.feedback URLs and a cache time into the app's cloud_attr preferences, so news code reading
 * that store reaches the local server. start must run before the code under test reads those
 * settings. The returned server is still running, and the caller holds it.
 */
package com.draledor.browser.news;

import android.content.Context;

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
    /**
     * The cache time is stored as a string of minutes, "30" below, not as an int.
     */
    static final String CACHE_MINUTES_KEY = "NKvvMN";

    private NewsStandIn() {
    }

    public static NewsServer start(Context context) throws Exception {
        NewsServer server = new NewsServer(NewsServer.DEFAULT_DATA, 6).start();
        // commit writes the store before returning, so the values are visible as soon as start
        // returns.
        context.getSharedPreferences("cloud_attr", Context.MODE_PRIVATE).edit()
                .putString(NEWS_KEY, server.methodUrl("news.list"))
                .putString(CHANNEL_KEY, server.methodUrl("channel.list"))
                .putString(FEEDBACK_KEY, server.methodUrl("user.feedback"))
                .putString(CACHE_MINUTES_KEY, "30")
                .commit();
        return server;
    }
}
