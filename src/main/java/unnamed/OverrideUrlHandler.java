/*
 * Decides whether a URL is handed off instead of loaded by trying each matcher in turn and
 * stopping at the first that opens an app. A true result also stops the WebView's own load, so the
 * caller should not load the URL itself.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

/**
 * Links a tab hands to other apps instead of loading: site share links go to the site's app,
 * market:/tel:/mailto:/sms: links to the app that handles them.
 */
public final class OverrideUrlHandler {
    public static boolean handle(Context context, WebView view, String url) {
        // A null context or URL leaves the load to the WebView.
        if (context == null || url == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        // The || chain short-circuits, so order matters: once one check opens an app, the later
        // ones are never tried, and openSchemeUrl runs only when no share check matched.
        boolean intercepted = ShareIntentChecker.openShareInApp(appContext, url, "https://www.facebook.com/sharer", "u=", "com.facebook.katana")
                || ShareIntentChecker.openShareInApp(appContext, url, "http://m.facebook.com/sharer", "u=", "com.facebook.katana")
                || ShareIntentChecker.openShareInApp(appContext, url, "https://m.facebook.com/dialog/feed", "link=", "com.facebook.katana")
                || ShareIntentChecker.openExtraShare(appContext, url)
                || ShareIntentChecker.openShareInApp(appContext, url, "https://twitter.com/share", "url=", "com.twitter.android")
                || ShareIntentChecker.openSchemeUrl(appContext, url);
        // A null view still gets the decision returned; only the stopLoading step is skipped.
        if (intercepted && view != null) {
            view.stopLoading();
        }
        return intercepted;
    }
}
