/*
 * Answers the buttons of a read-storage permission dialog. Confirm hands the context, message and
 * callback to PermissionUtils.requestReadStoragePermission. Cancel only shows the message as a
 * toast and, unlike the camera dialog, never calls the callback.
 */
package unnamed;

import android.content.Context;

public final class ReadStoragePermissionCallback implements PermissionDialog.Listener {
    final PermissionCallback callback;
    final Context context;
    final String extra;
    final String message;

    public ReadStoragePermissionCallback(Context context, String message, String extra, PermissionCallback callback) {
        this.context = context;
        this.message = message;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void onConfirm() {
        PermissionUtils.requestReadStoragePermission(this.context, this.message, this.callback);
    }

    @Override
    public final void onCancel() {
        AppUtils.showToast(this.context, this.message, 1);
    }
}
