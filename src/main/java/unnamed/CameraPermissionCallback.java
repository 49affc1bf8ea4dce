/*
 * Turns the two buttons of a camera permission dialog into a runtime request. Confirm builds a
 * CameraPermissionListener and asks PermissionRequest2 for the camera permission. Cancel shows the
 * message as a toast and reports a denial to the caller's callback. The context, message and
 * callback given here pass unchanged to the listener, which decides what the caller finally hears.
 */
package unnamed;

import android.content.Context;

public final class CameraPermissionCallback implements PermissionDialog.Listener {
    final PermissionCallback callback;
    final Context context;
    final String extra;
    final String message;

    public CameraPermissionCallback(Context context, String message, String extra, PermissionCallback callback) {
        this.context = context;
        this.message = message;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void onConfirm() {
        Context context = this.context;
        String message = this.message;
        PermissionCallback callback = this.callback;
        // Without a context nothing is requested, and the callback is never told anything.
        if (context != null) {
            CameraPermissionListener listener = new CameraPermissionListener(callback, context, message);
            // The request is built on the application context, while the listener keeps the
            // original context for its toasts.
            PermissionRequest2 request = PermissionRequest2.of(context.getApplicationContext());
            request.permissions = new String[]{"android.permission.CAMERA"};
            request.callback = listener;
            request.request();
        }
    }

    @Override
    public final void onCancel() {
        AppUtils.showToast(this.context, this.message, 1);
        if (this.callback != null) {
            // Denial is reported with a null array, not a list of permissions.
            this.callback.onDenied(null);
        }
    }
}
