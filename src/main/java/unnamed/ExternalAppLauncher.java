/*
 * Builds an intent from the URL and limits it to browsable targets. It starts the intent in a new
 * task only after checking that an installed activity resolves it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app link (intent:, market:, a Play store page) in the app that handles it; false when
 * no installed app does, so the caller can go on.
 */
public final class ExternalAppLauncher {
    public static boolean launch(Context context, String url) {
        try {
            // An intent: URL carries a full intent description and is parsed as one; any other URL
            // becomes a plain VIEW of that URL.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector stops a parsed intent: URL from naming a
            // target directly, so only normal resolution applies.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A malformed URL, which makes parseUri throw, or a failed start also gives false.
            return false;
        }
    }
}
