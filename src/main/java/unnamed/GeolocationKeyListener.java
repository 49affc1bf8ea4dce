/*
 * Attached to the permission dialog, it handles the back key so that leaving the prompt still
 * answers the page: the location callback gets a denial before the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;

/** The back key on the location prompt denies the request and closes the prompt. */
public final class GeolocationKeyListener implements DialogInterface.OnKeyListener {
    private final PermissionDialog dialog;
    private final GeolocationPermissions.Callback callback;
    private final String origin;

    public GeolocationKeyListener(PermissionDialog dialog, GeolocationPermissions.Callback callback, String origin) {
        this.dialog = dialog;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        // Acting only on key release means one back press answers the callback once. Other keys
        // and the key press itself fall through to the dialog's normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Passing false as the second argument denies the origin, and false as the third means
            // the denial is not retained.
            callback.invoke(origin, false, false);
            AppUtils.dismissDialogSafely(dialog);
            return true;
        }
        return false;
    }
}
