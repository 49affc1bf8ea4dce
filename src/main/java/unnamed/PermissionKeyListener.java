/*
 * Set on a PermissionDialog as its key listener; back denies the WebView request directly and does
 * not go through the dialog's result listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;

/** The back key on the media prompt denies the request and closes the prompt. */
public final class PermissionKeyListener implements DialogInterface.OnKeyListener {
    private final PermissionDialog dialog;
    private final PermissionRequest request;

    public PermissionKeyListener(PermissionDialog dialog, PermissionRequest request) {
        this.dialog = dialog;
        this.request = request;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP means one press denies once, not on both its down and up
        // events. Returning true consumes the key; other keys return false and are handled as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            request.deny();
            AppUtils.dismissDialogSafely(dialog);
            return true;
        }
        return false;
    }
}
