/*
 * Passes the result of a location permission request to an optional callback, and shows the
 * message as a toast on either kind of denial. Unlike the camera listener, it forwards a permanent
 * denial as onDeniedForever with the permission array. It also calls the callback before the toast
 * rather than after it.
 */
package unnamed;

import android.content.Context;

final class LocationPermissionListener extends PermissionCallback {
    final PermissionCallback callback;
    final Context context;
    final String message;

    LocationPermissionListener(PermissionCallback callback, Context context, String message) {
        this.callback = callback;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void onGranted(String[] permissions) {
        if (this.callback != null) {
            this.callback.onGranted(null);
        }
    }

    @Override
    public final void onDeniedForever(String[] permissions) {
        if (this.callback != null) {
            this.callback.onDeniedForever(permissions);
        }
        AppUtils.showToast(this.context, this.message, 1);
    }

    @Override
    public final void onDenied(String[] permissions) {
        if (this.callback != null) {
            this.callback.onDenied(null);
        }
        AppUtils.showToast(this.context, this.message, 1);
    }
}
