/*
 * Builds a toast with its own styled TextView whose context is a ToastContext. show() then
 * recovers that context from the view to report a refused window.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose view lives in a ToastContext, so a refused toast window is reported to the
 * context's listener instead of crashing the app.
 */
public final class SafeToast extends Toast {

    private SafeToast(Context context) {
        super(context);
    }

    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        SafeToast toast = new SafeToast(context);
        ToastContext toastContext = new ToastContext(context);
        TextView view = new TextView(toastContext);
        // Toast.setText looks up android.R.id.message, so this id lets setText below work on a
        // custom view.
        view.setId(android.R.id.message);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 3 that is 36 px of vertical padding, 72 px of horizontal
        // padding and a 72 px corner radius.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(padding * 2);
        view.setBackground(background);
        toast.setView(view);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /** A window the system refuses (a stale token) is reported to the view's listener. */
    @Override
    public void show() {
        try {
            super.show();
        } catch (RuntimeException e) {
            ToastContext context = (ToastContext) getView().getContext();
            if (context.listener == null) {
                throw e;
            }
            context.listener.onBadTokenCaught(this);
        }
    }
}
