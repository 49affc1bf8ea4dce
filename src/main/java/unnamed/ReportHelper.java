/*
 * Fills the analytics Bundle for a deep-link navigation and can add the error that stopped it.
 */
package unnamed;

import android.os.Bundle;

/**
 * The fields reported for a deep-link navigation.
 */
public final class ReportHelper {

    /**
     * url_s is added only when the navigator has an intent with data; from_source_s is always put,
     * even when origin is null.
     */
    public static Bundle buildBundle(Navigator navigator) {
        Bundle bundle = new Bundle();
        if (navigator.intent != null && navigator.intent.getData() != null) {
            bundle.putString("url_s", navigator.intent.getData().toString());
        }
        bundle.putString("from_source_s", navigator.origin);
        return bundle;
    }

    public static void attachError(Bundle bundle, Throwable t) {
        // Written as class name, colon and message, e.g. "IOException: timeout"; a null message
        // appears as "null".
        bundle.putString("error_s", t.getClass().getSimpleName() + ": " + t.getMessage());
    }
}
