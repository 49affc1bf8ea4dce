/*
 * decode undoes percent-encoding, and overrideUrlLoading decides whether the web view loads an
 * address itself or hands it to another app.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;

/** URL helpers of the web view library. */
public final class UrlUtils2 {
    public static String decode(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // "+" also becomes a space, so "a%20b+c" gives "a b c"; a malformed escape such as a
            // lone "%" throws, and the input comes back unchanged.
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Web addresses stay in the web view (false); any other scheme goes to the app that handles
     * it (true when one did).
     */
    public static boolean overrideUrlLoading(Activity activity, String url) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // An address with no scheme, such as a relative one, or with a web or page scheme stays in
        // the web view.
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("about")
                || scheme.equalsIgnoreCase("javascript") || scheme.equalsIgnoreCase("data")) {
            return false;
        }
        try {
            Intent intent = scheme.equalsIgnoreCase("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With the component and selector cleared, the intent is resolved only by its action,
            // data and categories, not by a class the address names.
            intent.setComponent(null);
            intent.setSelector(null);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return true;
            }
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
        // Every path past the web-scheme check ends here or at the return above, so a non-web
        // scheme is never loaded by the web view, even when nothing handles it or starting it
        // fails.
        return true;
    }
}
