/*
 * Wraps a base context so that a toast's view can carry a listener; the public listener field may
 * stay null.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of a SafeToast's view; it carries the listener told when the toast's window is
 * refused.
 */
public final class ToastContext extends ContextWrapper {
    public ToastListener listener;

    public ToastContext(Context base) {
        super(base);
    }
}
