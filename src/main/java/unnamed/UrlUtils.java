/*
 * Decides what address-bar text is. normalizeUrl is the core: it tries known schemes, then bare
 * web hosts, then any other scheme, and isUrl and parseUrl build on it. The host helpers start
 * from getHost, which also reads addresses without a scheme; the display name, base domain, domain
 * matching and site checks all build on it. File-type checks look only at the lower-cased path.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * URL helpers shared by the tabs, the address bar, the ad filter and the video detector.
 */
public final class UrlUtils {

    /**
     * Compared as a prefix, so the home page with a query or fragment still counts as home.
     */
    public static final String HOME_URL = "file:///android_asset/homepage.html";

    /** An http(s) URL, or a bare host name with a dot and an optional path. */
    public static final Pattern WEB_URL_PATTERN = Pattern.compile(
            "(?i)^(https?://)?(([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}|localhost|\\d{1,3}(\\.\\d{1,3}){3})(:\\d{1,5})?([/?#].*)?$");

    /**
     * Case-insensitive, and it only checks that the text starts with one of these schemes followed
     * by a colon.
     */
    private static final Pattern SCHEME_PATTERN = Pattern.compile("(?i)^(https?|file|about|data|javascript|content|ftp):.*");

    private UrlUtils() {
    }

    /** Empty, about:blank or the bundled home page: the tab shows the home page for these. */
    public static boolean isBlank(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equals(url) || isHomeUrl(url);
    }

    public static boolean isHomeUrl(String url) {
        return url != null && url.startsWith(HOME_URL);
    }

    /** Pages of the app itself (assets, about:, data: and javascript:). */
    public static boolean isInternalUrl(String url) {
        // A null or empty address counts as internal.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("file:///android_asset/") || lower.startsWith("about:")
                || lower.startsWith("data:") || lower.startsWith("javascript:");
    }

    /** Schemes another app opens: intent:, market:, tel:, mailto:, sms: and the like. */
    public static boolean isSpecialScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !SCHEME_PATTERN.matcher(url).matches() && url.matches("(?s)^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
    }

    public static boolean isAppUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("intent:") || lower.startsWith("market:")
                || lower.startsWith("https://play.google.com/store/apps/")
                || lower.startsWith("http://play.google.com/store/apps/");
    }

    public static boolean isUrl(String text) {
        return normalizeUrl(text) != null;
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Text typed in the address bar as a loadable URL, or null when it is not a URL (a search).
     * "example.com/a" becomes "http://example.com/a"; URLs with a known scheme stay as they are.
     */
    public static String normalizeUrl(String text) {
        if (text == null) {
            return null;
        }
        String url = text.trim();
        // A space inside means search words, so "cheap flights" gives null.
        if (url.isEmpty() || url.contains(" ")) {
            return null;
        }
        if (SCHEME_PATTERN.matcher(url).matches()) {
            return url;
        }
        if (WEB_URL_PATTERN.matcher(url).matches()) {
            return "http://" + url;
        }
        if (isSpecialScheme(url)) {
            return url;
        }
        // A single word with no dot or colon, such as "hello", falls through to null.
        return null;
    }

    /** The parsed URL of an address, or null when the address is not a URL. */
    public static Uri parseUrl(String text) {
        String url = normalizeUrl(text);
        return url == null ? null : Uri.parse(url);
    }

    /**
     * A search URL for the words: "%s" in the template takes the encoded query; a template
     * without it gets the query appended.
     */
    public static String buildSearchUrl(Context context, String query, String template) {
        String encoded;
        try {
            encoded = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            encoded = query;
        }
        // The template is checked only after encoding, and an empty one gives null.
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        if (template.contains("%s")) {
            return template.replace("%s", encoded);
        }
        return template + encoded;
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null && !url.contains("://")) {
            host = Uri.parse("http://" + url).getHost();
        }
        return host;
    }

    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        // Empty for an empty address or one without a path.
        return path == null ? "" : path;
    }

    /** The host without "www.", shown as a page title while the page has none. */
    public static String getDisplayName(String url) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            // With no host, the address itself is shown, or "" for null.
            return url == null ? "" : url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** The last two labels of a host ("m.news.example.com" gives "example.com"). */
    public static String getBaseDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        String[] parts = host.split("\\.");
        // A host of one or two labels is already a base domain, so "example.com" stays as it is.
        if (parts.length <= 2) {
            return host;
        }
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    public static boolean isSameDomain(String url, String pageUrl) {
        String a = getHost(url);
        String b = getHost(pageUrl);
        // Both hosts must exist. "a.example.com" and "b.example.com" share "example.com", so they
        // count as the same domain.
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)
                && TextUtils.equals(getBaseDomain(a), getBaseDomain(b));
    }

    /** True when the page's host is one of the domains or a subdomain of one. */
    public static boolean matchesAnyDomain(List<String> domains, String pageUrl) {
        String host = getHost(pageUrl);
        if (host == null || domains == null) {
            return false;
        }
        for (String domain : domains) {
            // The dot before the domain keeps "notexample.com" from matching "example.com", while
            // "m.example.com" matches.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    private static String lowerPath(String url) {
        String path = getPath(url);
        return path.toLowerCase(Locale.US);
    }

    public static boolean isImageUrl(String url) {
        String p = lowerPath(url);
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.endsWith(".bmp") || p.endsWith(".ico") || p.endsWith(".svg");
    }

    public static boolean isJsUrl(String url) {
        return lowerPath(url).endsWith(".js");
    }

    public static boolean isCssUrl(String url) {
        return lowerPath(url).endsWith(".css");
    }

    public static boolean isVideoUrl(String url) {
        String p = lowerPath(url);
        return p.endsWith(".mp4") || p.endsWith(".m3u8") || p.endsWith(".webm") || p.endsWith(".3gp")
                || p.endsWith(".flv") || p.endsWith(".mkv") || p.endsWith(".mov") || p.endsWith(".ts");
    }

    public static boolean isVimeoPage(String url) {
        String host = getHost(url);
        // A substring test, so any host that contains the name matches, subdomains included.
        return host != null && host.contains("vimeo.com");
    }

    /** The Vimeo player page: navigation away from it is held while a video plays. */
    public static boolean isLockedPage(String url) {
        String host = getHost(url);
        return host != null && host.startsWith("player.vimeo.com");
    }

    /** Sites whose videos are found from the media responses' headers. */
    public static boolean isVideoHeaderSite(String url) {
        String host = getHost(url);
        return host != null && (host.contains("facebook.com") || host.contains("dailymotion.com"));
    }

    /** Streaming sites whose videos can't be saved (the caller names them in its message). */
    public static boolean isStreamingSite(String url) {
        // Looks through the whole address, query included, not only the host.
        return url != null && (url.contains("tamildbox") || url.contains("9anime.ru"));
    }

    /** The desktop form of a mobile address: "m." and "mobile." hosts lose that label. */
    public static String toDesktopUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        String desktopHost = host;
        if (host.startsWith("m.")) {
            desktopHost = host.substring(2);
        } else if (host.startsWith("mobile.")) {
            desktopHost = host.substring(7);
        }
        // A host that would lose its last dot is kept: "m.com" stays, while "m.example.com"
        // becomes "example.com".
        if (desktopHost.equals(host) || desktopHost.indexOf('.') < 0) {
            return url;
        }
        return uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().replace(host, desktopHost)).build().toString();
    }

    /** The address a VIEW or web-search intent carries. */
    public static String getUrlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        // The data URI wins and is returned as given, without normalizing.
        if (data != null) {
            return data.toString();
        }
        String query = intent.getStringExtra("query");
        // "query" is the key that holds a web search's words. When it is present it decides alone,
        // so search words give null and EXTRA_TEXT is not tried.
        if (query != null) {
            return normalizeUrl(query);
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        return text == null ? null : normalizeUrl(text);
    }

    /** Opens this app's page in the market app, or on the store's web site without one. */
    public static void openMarket(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
