/*
 * Relays the result of the camera permission request to the caller's callback, which may be null.
 * A grant is forwarded as onGranted(null). A plain denial and a permanent denial both show the
 * message as a toast first. Both then reach the callback as onDenied(null), so the caller cannot
 * tell the two apart.
 */
package unnamed;

import android.content.Context;

final class CameraPermissionListener extends PermissionCallback {
    final PermissionCallback callback;
    final Context context;
    final String message;

    CameraPermissionListener(PermissionCallback callback, Context context, String message) {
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
        AppUtils.showToast(this.context, this.message, 1);
        if (this.callback != null) {
            this.callback.onDenied(null);
        }
    }

    @Override
    public final void onDenied(String[] permissions) {
        AppUtils.showToast(this.context, this.message, 1);
        if (this.callback != null) {
            this.callback.onDenied(null);
        }
    }
}
