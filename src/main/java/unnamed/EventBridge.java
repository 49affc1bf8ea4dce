/*
 * Holds the activity given to its constructor in a package-visible field, for code in this
 * package.
 */
package unnamed;

import android.app.Activity;

/**
 * The "SolrirelEventJS" object a CustomWebView gives its pages; it keeps the hosting activity.
 */
public final class EventBridge {
    final Activity activity;

    public EventBridge(Activity activity) {
        this.activity = activity;
    }
}
