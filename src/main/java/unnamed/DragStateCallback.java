/*
 * Restarts the helper's five-second auto-dismiss timer each time the floating view reports a drag,
 * so the view stays up while it is being moved.
 */
package unnamed;

import org.xal.notificationhelper.floating.FloatingNotificationView;

final class DragStateCallback implements FloatingNotificationView.OnStateDraggingListener {
    final NotificationHelper2 helper;

    DragStateCallback(NotificationHelper2 helper) {
        this.helper = helper;
    }

    @Override
    public void onStateDragging() {
        // Removing the task before posting it again leaves a single pending dismissal, measured
        // from the latest drag.
        helper.handler.removeCallbacks(helper.dismissTask);
        helper.handler.postDelayed(helper.dismissTask, 5000L);
    }
}
