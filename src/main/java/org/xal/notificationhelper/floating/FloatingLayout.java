/*
 * Root frame of the floating window; FloatingNotificationView fills in both listener fields, and
 * this class only calls the dragging one.
 */
package org.xal.notificationhelper.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame a floating notification sits in: it reports drags and its own dismissal.
 */
public class FloatingLayout extends FrameLayout {

    public interface OnDismissListener {
        void onDismiss();
    }

    OnDismissListener dismissListener;
    FloatingNotificationView.OnStateDraggingListener draggingListener;

    public FloatingLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every move in a gesture reports dragging again, then the default decision runs, so
        // children still get the touch.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && draggingListener != null) {
            draggingListener.onStateDragging();
        }
        return super.onInterceptTouchEvent(event);
    }
}
