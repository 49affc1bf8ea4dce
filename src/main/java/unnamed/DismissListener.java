/*
 * Forwards a popup's dismissal to the LongPressMenu's listener, read at dismiss time, and does
 * nothing while none is set.
 */
package unnamed;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {
    final LongPressMenu menu;

    DismissListener(LongPressMenu _menu) {
        menu = _menu;
    }

    @Override
    public final void onDismiss() {
        if (menu.listener != null) {
            menu.listener.onMenuDismissed();
        }
    }
}
