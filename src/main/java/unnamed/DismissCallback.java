/*
 * When the floating notification view is dismissed, this drops the helper's reference to it and
 * cancels the pending auto-dismiss task, so the task does not fire for a view that is gone.
 */
package unnamed;

import org.xal.notificationhelper.floating.FloatingLayout;
import org.xal.notificationhelper.floating.FloatingNotificationView;

final class DismissCallback implements FloatingLayout.OnDismissListener {
    final NotificationHelper2 helper;

    DismissCallback(NotificationHelper2 helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss() {
        FloatingNotificationView floatView = helper.floatView;
        if (floatView.contentView != null) {
            floatView.contentView = null;
        }
        helper.floatView = null;
        helper.handler.removeCallbacks(helper.dismissTask);
    }
}
