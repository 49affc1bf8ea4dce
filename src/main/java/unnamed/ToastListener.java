/*
 * Base class for the refusal callback; the default does nothing, so subclasses override it only
 * where they need it.
 */
package unnamed;

import android.widget.Toast;

/** Told when the window manager refuses a toast's window (a stale token), instead of crashing. */
public abstract class ToastListener {
    public void onBadTokenCaught(Toast toast) {
    }
}
