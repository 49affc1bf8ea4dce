/*
 * Handles the buttons of a location permission dialog. Confirm requests coarse and fine location
 * through PermissionRequest2 with a LocationPermissionListener. Cancel only shows the message as a
 * toast. Because the listener receives the null callback field, grants reach no caller, and
 * denials end only in a toast.
 */
package unnamed;

import android.content.Context;

public final class LocationPermissionCallback implements PermissionDialog.Listener {
    final Context context;
    final String extra;
    final String message;
    // No caller callback is ever passed in for the location request.
    final PermissionCallback callback = null;

    public LocationPermissionCallback(Context context, String message, String extra) {
        this.context = context;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public final void onConfirm() {
        Context context = this.context;
        String message = this.message;
        PermissionCallback callback = this.callback;
        if (context != null) {
            PermissionRequest2 request = PermissionRequest2.of(context.getApplicationContext());
            LocationPermissionListener listener = new LocationPermissionListener(callback, context, message);
            // Both location permissions go out in one request.
            request.permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"};
            request.callback = listener;
            request.request();
        }
    }

    @Override
    public final void onCancel() {
        AppUtils.showToast(this.context, this.message, 1);
    }
}
