/*
 * Supplies mobile and desktop user-agent strings from one process-wide instance. The mobile string
 * comes from the WebView passed to the first getInstance call; later calls ignore their argument.
 * Missing values fall back to fixed strings on first use.
 */
package unnamed;

import android.webkit.WebView;

public final class UserAgentProvider {
    private static UserAgentProvider instance;
    /**
     * The language is read once, when the instance is built, so later locale changes do not alter
     * the desktop string.
     */
    private String language = LocaleUtils.getCurrentLocale().getLanguage();
    private String userAgent;
    private String desktopUserAgent;

    public static synchronized UserAgentProvider getInstance(WebView webView) {
        if (instance == null) {
            instance = new UserAgentProvider(webView);
        }
        return instance;
    }

    private UserAgentProvider(WebView defaultWebView) {
        // A null WebView leaves userAgent null, so getUserAgent falls back to the fixed mobile
        // string.
        if (defaultWebView != null) {
            userAgent = defaultWebView.getSettings().getUserAgentString();
        }
        this.desktopUserAgent = null;
    }

    public final String getUserAgent() {
        if (this.userAgent == null) {
            this.userAgent = "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        }
        return this.userAgent;
    }

    public final String getDesktopUserAgent() {
        if (this.desktopUserAgent == null) {
            // The language code follows the platform token with no space; "en" gives
            // "...x86_64;en)".
            this.desktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64;" + this.language + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
        }
        return this.desktopUserAgent;
    }

    /**
     * Always returns the fixed mobile string and needs no instance.
     */
    public static synchronized String getDefaultUserAgent() {
        return "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    }
}
