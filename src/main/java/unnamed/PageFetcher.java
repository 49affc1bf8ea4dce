/*
 * Every connection uses the shared user agent, a 15-second timeout and followed redirects. The
 * address is first rewritten by resolve, which reads the setting on each call.
 */
package unnamed;

import android.text.TextUtils;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Opens a jsoup connection to a social site's page for the video extractors. When the setting
 * "social_site_server" holds a server address (the local stand-in), the page is asked from it
 * instead, as server/host/path. The video pages the page detector loads go the same way.
 */
public final class PageFetcher {

    public static final String KEY_SOCIAL_SITE_SERVER = "social_site_server";

    public static Connection connect(String pageUrl) {
        return Jsoup.connect(resolve(pageUrl))
                .userAgent(VideoExtractor.getInstance().userAgent)
                .timeout(15000)
                .followRedirects(true);
    }

    /** The address the page is fetched from: the page itself, or its copy on the set server. */
    static String resolve(String pageUrl) {
        // Read on every call, so a changed setting applies to the next connection.
        String server = UiPrefs.getString(KEY_SOCIAL_SITE_SERVER, "");
        if (TextUtils.isEmpty(server)) {
            return pageUrl;
        }
        int schemeEnd = pageUrl.indexOf("://");
        // Without "://" the whole URL is appended unchanged.
        String rest = schemeEnd >= 0 ? pageUrl.substring(schemeEnd + 3) : pageUrl;
        return (server.endsWith("/") ? server : server + "/") + rest;
    }
}
