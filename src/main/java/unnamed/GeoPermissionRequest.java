/*
 * Carries the state of one geolocation prompt: the origin, the WebView callback that receives the
 * answer, the prompt dialog, and a request id that starts empty. The application context is taken
 * from the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.GeolocationPermissions;

public final class GeoPermissionRequest {
    @NonNull
    public Activity activity;
    public String origin;
    public GeolocationPermissions.Callback geoCallback;

    public String requestId = "";
    @NonNull
    public Context appContext;

    public PermissionPromptDialog promptDialog;

    public GeoPermissionRequest(Activity activity) {
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
    }
}
