/*
 * Sends share links and a few non-web schemes to native apps instead of the web view. Each public
 * method returns true only when an activity was started, and false tells the caller to handle the
 * URL itself. Share links are matched by prefix and the target package is checked for
 * installation. queryValue then pulls the shared text out of the query, and send delivers it as an
 * ACTION_SEND text intent limited to that package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands a web share link (Facebook sharer, Twitter share, ...) to the installed app of that site,
 * with the shared link as text. Without that app the web view loads the link.
 */
public final class ShareIntentChecker {

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that is
     * the only case read as absent.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes the value after the first occurrence of key, up to the next '&' or the end, and passes
     * it through UrlUtils2.decode; for example "...?u=abc&t=x" with key "u=" gives "abc". Returns
     * null when key does not occur.
     */
    private static String queryValue(String url, String key) {
        int start = url.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = url.indexOf('&', start);
        String value = end < 0 ? url.substring(start) : url.substring(start, end);
        return UrlUtils2.decode(value);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the target; any failure to start is
     * returned as false instead of being thrown.
     */
    private static boolean send(Context context, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** url starts with prefix; the value of key (e.g. "u=") is shared with packageName's app. */
    public static boolean openShareInApp(Context context, String url, String prefix, String key, String packageName) {
        // The cheap checks run first, so a wrong prefix or a missing app returns false before the
        // URL is searched.
        if (context == null || url == null || !url.startsWith(prefix) || !isInstalled(context, packageName)) {
            return false;
        }
        // An empty or missing value means there is nothing to share, so the method returns false.
        String shared = queryValue(url, key);
        return !TextUtils.isEmpty(shared) && send(context, shared, packageName);
    }

    /** WhatsApp's web share link goes to the WhatsApp app. */
    public static boolean openExtraShare(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        // Both the web link and the app scheme are accepted; their text= value is shared with the
        // hard-coded package.
        if ((url.startsWith("https://api.whatsapp.com/send") || url.startsWith("whatsapp://send"))
                && isInstalled(context, "com.whatsapp")) {
            String shared = queryValue(url, "text=");
            return !TextUtils.isEmpty(shared) && send(context, shared, "com.whatsapp");
        }
        return false;
    }

    /** market:, tel:, mailto: and intent: links open in the app that handles them. */
    public static boolean openSchemeUrl(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        // Only the prefix test ignores case; the intent is built from the URL exactly as given.
        String lower = url.toLowerCase();
        if (!(lower.startsWith("market:") || lower.startsWith("tel:") || lower.startsWith("mailto:")
                || lower.startsWith("sms:"))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
