/*
 * Inflates the RemoteViews into a FloatingLayout and adds the layout as an overlay window. The
 * shown flag tracks whether the window is attached, so the window is added and removed at most
 * once each. dismiss is destroy plus the dismiss callback, and a tap takes that path after sending
 * the content intent.
 */
package org.xal.notificationhelper.floating;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

/**
 * A notification's heads-up view shown in a window at the top of the screen; tapping it sends the
 * notification's content intent.
 */
public class FloatingNotificationView {

    public interface OnStateDraggingListener {
        void onStateDragging();
    }

    public RemoteViews contentView;
    private final Context context;
    private final Notification notification;
    private final FloatingLayout layout;
    private boolean shown;

    public FloatingNotificationView(Context context, RemoteViews contentView, Notification notification) {
        this.context = context;
        this.contentView = contentView;
        this.notification = notification;
        this.layout = new FloatingLayout(context);
    }

    public void setOnDismissListener(FloatingLayout.OnDismissListener listener) {
        layout.dismissListener = listener;
    }

    public void setStateDraggingListener(OnStateDraggingListener listener) {
        layout.draggingListener = listener;
    }

    public void show() {
        // Nothing is shown without content, and a second show while attached would add the same
        // view twice.
        if (contentView == null || shown) {
            return;
        }
        View view = contentView.apply(context, layout);
        layout.addView(view);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A canceled intent is ignored, and the window still closes.
                if (notification.contentIntent != null) {
                    try {
                        notification.contentIntent.send();
                    } catch (PendingIntent.CanceledException ignore) {
                    }
                }
                dismiss();
            }
        });
        // Full width, wrap height, pinned to the top. The type is the app overlay from Android O
        // on and the phone type before it; both need the draw-over-apps permission. The window is
        // not focusable, so keys still go to the window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(layout, params);
        shown = true;
    }

    public void dismiss() {
        destroy();
        if (layout.dismissListener != null) {
            layout.dismissListener.onDismiss();
        }
    }

    public void destroy() {
        if (shown) {
            // The flag is cleared before removal, so a repeated destroy skips the window manager.
            shown = false;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(layout);
        }
        // Views are cleared even when the window was not shown, so a later show inflates into an
        // empty frame.
        layout.removeAllViews();
    }
}
