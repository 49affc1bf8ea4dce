/*
 * Passes the permission dialog's yes/no answer to WebView's geolocation callback for the single
 * origin given at construction. Retain is false, so the choice is not kept for later requests.
 */
package unnamed;

import android.webkit.GeolocationPermissions;

/** Answers a page's location request with the user's choice, not remembered. */
public final class GeolocationPromptListener implements PermissionDialog.ResultListener {
    private final GeolocationPermissions.Callback callback;
    private final String origin;

    public GeolocationPromptListener(GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onResult(boolean allow) {
        callback.invoke(origin, allow, false);
    }
}
