/*
 * Shows short text toasts on the main thread, styled from package-wide static settings, and keeps
 * one shared current delegate so each new toast cancels the previous one. showStringRes resolves a
 * string resource and hands the text to postToast. postToast posts a runnable to the main looper
 * that builds a Toast and wraps it in a delegate chosen by whether the app's notifications are
 * enabled. It then applies text color, size, gravity and background and calls show. CompatToast
 * drives the platform toast directly, while WindowToast adds the toast's view to a window itself
 * and removes it after a timer or when the hosting activity is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.draledor.browser.utils.Utils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ToastUtils {
    /**
     * Delegate of the most recent toast; replaced on every post and the one cancelToast acts on.
     */
    static ToastDelegate current;
    /**
     * Bound to the main looper so toast creation, display and the WindowToast removal timer all
     * run on the UI thread, whatever thread calls showStringRes.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Style settings read by postToast for every toast. -1 marks gravity, offsets, background
     * resource and text size as unset, and -16777217 marks the two colors as unset, so a color
     * equal to exactly that value can never be applied.
     */
    static int gravity = -1;
    static int xOffset = -1;
    static int yOffset = -1;
    static int backgroundColor = -16777217;
    static int backgroundResource = -1;
    static int textColor = -16777217;
    static int textSize = -1;

    /**
     * Common surface over the two display strategies, so postToast can style and show either one
     * without knowing which it built.
     */
    interface ToastDelegate {
        View getView();

        void setGravity(int gravity, int xOffset, int yOffset);

        void show();

        void cancel();
    }

    /**
     * Forwards view lookup and gravity to the wrapped Toast; subclasses decide only how to show
     * and cancel.
     */
    static abstract class BaseToast implements ToastDelegate {
        Toast toast;

        BaseToast(Toast toast) {
            this.toast = toast;
        }

        @Override
        public final View getView() {
            return this.toast.getView();
        }

        @Override
        public final void setGravity(int gravity, int xOffset, int yOffset) {
            this.toast.setGravity(gravity, xOffset, yOffset);
        }
    }

    // Shows the toast view directly through a WindowManager when notifications are disabled
    static final class WindowToast extends BaseToast {
        private View view;
        private WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private WindowManager windowManager;
        /**
         * Cancels this toast when the activity whose window manager it used is destroyed, so the
         * view is not left attached to that activity's window.
         */
        private Utils.OnActivityDestroyedListener hideListener = new Utils.OnActivityDestroyedListener() {
            @Override
            public final void onActivityDestroyed() {
                WindowToast.this.cancel();
            }
        };

        WindowToast(Toast toast) {
            super(toast);
        }

        @Override
        public final void show() {
            // The view is kept in a field so cancel can still remove this same view after the
            // toast reference has been cleared.
            this.view = this.toast.getView();
            if (this.view == null) {
                return;
            }
            Context context = this.toast.getView().getContext();
            int yOffset;
            // Below API 25 the view goes into an application-level toast window; from API 25 on it
            // is attached as a sub-window of the top activity instead.
            if (Build.VERSION.SDK_INT < 25) {
                this.windowManager = (WindowManager) context.getSystemService("window");
                this.params.type = WindowManager.LayoutParams.TYPE_TOAST;
                this.params.y = this.toast.getYOffset();
            } else {
                // If the top activity is not an Activity, windowManager stays null and the addView
                // below throws inside its try, so nothing is shown and the timed cancel skips
                // removal.
                Context topActivity = Utils.getTopActivity();
                Activity activity = null;
                if (topActivity instanceof Activity) {
                    activity = (Activity) topActivity;
                    this.windowManager = activity.getWindowManager();
                    Utils.ActivityLifecycle lifecycle = Utils.getActivityLifecycle();
                    Utils.OnActivityDestroyedListener listener = this.hideListener;
                    if (activity != null && listener != null) {
                        // Register the cancel listener for this activity
                        Set<Utils.OnActivityDestroyedListener> listeners;
                        // destroyedListeners maps each activity to a set of listeners, so showing
                        // again for the same activity does not register the listener twice.
                        if (!lifecycle.destroyedListeners.containsKey(activity)) {
                            listeners = new HashSet<>();
                            lifecycle.destroyedListeners.put(activity, listeners);
                            listeners.add(listener);
                        } else {
                            listeners = lifecycle.destroyedListeners.get(activity);
                            if (!listeners.contains(listener)) {
                                listeners.add(listener);
                            }
                        }
                    }
                }
                this.params.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
                WindowManager.LayoutParams layoutParams = this.params;
                yOffset = this.toast.getYOffset();
                // The navigation bar height comes from the platform's own dimension resource and
                // is added to the y offset; when that resource is missing the id is 0 and nothing
                // is added. For example, a y offset of 64 px and a 48 px bar give params.y = 112.
                Resources system = Resources.getSystem();
                int identifier = system.getIdentifier("navigation_bar_height", "dimen", "android");
                if (identifier != 0) {
                    identifier = system.getDimensionPixelSize(identifier);
                } else {
                    identifier = 0;
                }
                layoutParams.y = yOffset + identifier;
            }
            Configuration configuration = context.getResources().getConfiguration();
            int absoluteGravity;
            // Resolves relative start/end gravity into left/right for the current layout
            // direction; before API 17 the raw gravity is used.
            if (Build.VERSION.SDK_INT >= 17) {
                absoluteGravity = Gravity.getAbsoluteGravity(this.toast.getGravity(), configuration.getLayoutDirection());
            } else {
                absoluteGravity = this.toast.getGravity();
            }
            this.params.height = -2;
            this.params.width = -2;
            this.params.format = -3;
            this.params.windowAnimations = android.R.style.Animation_Toast;
            this.params.setTitle("ToastWithoutNotification");
            this.params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 8 | 16 | 128;
            this.params.gravity = absoluteGravity;
            if ((absoluteGravity & 7) == 7) {
                this.params.horizontalWeight = 1.0f;
            }
            if ((absoluteGravity & 112) == 112) {
                this.params.verticalWeight = 1.0f;
            }
            this.params.x = this.toast.getXOffset();
            this.params.packageName = Utils.getApp().getPackageName();
            try {
                // A failure to add the window is swallowed; the delayed cancel still runs, and its
                // removal attempt is caught as well.
                this.windowManager.addView(this.view, this.params);
            } catch (Exception unused) {
            }
            // A duration of 0 removes the view after 2000 ms and any other value after 3500 ms;
            // postToast always passes 0.
            long delay = this.toast.getDuration() == 0 ? 2000 : 3500;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WindowToast.this.cancel();
                }
            }, delay);
        }

        /**
         * Can run twice, once from the timer and once from activity destruction; after the first
         * call windowManager is null, so later calls skip removal. Because toast is cleared here,
         * getView no longer works on this delegate.
         */
        @Override
        public final void cancel() {
            try {
                if (this.windowManager != null) {
                    this.windowManager.removeViewImmediate(this.view);
                }
            } catch (Exception unused) {
            }
            this.view = null;
            this.windowManager = null;
            this.toast = null;
        }
    }

    static final class CompatToast extends BaseToast {
        /**
         * Reflected fields are held statically and looked up again by every construction on API
         * 25.
         */
        private static Field handlerField;
        private static Field tnField;

        /**
         * Wraps the toast's internal handler. Messages still reach the original handler, but
         * exceptions thrown during dispatch are logged under the ToastUtils tag instead of
         * propagating out of the looper.
         */
        static final class ProxyHandler extends Handler {
            private Handler target;

            ProxyHandler(Handler handler) {
                this.target = handler;
            }

            @Override
            public final void handleMessage(Message message) {
                this.target.handleMessage(message);
            }

            @Override
            public final void dispatchMessage(Message message) {
                try {
                    this.target.dispatchMessage(message);
                } catch (Exception e) {
                    Log.e("ToastUtils", String.valueOf(e));
                }
            }
        }

        CompatToast(Toast toast) {
            super(toast);
            // On API 25 the toast's internal handler is wrapped so errors while dispatching are only logged
            if (Build.VERSION.SDK_INT == 25) {
                // If any reflective step fails, the original handler stays in place and the toast
                // works unwrapped.
                try {
                    tnField = Toast.class.getDeclaredField("mTN");
                    tnField.setAccessible(true);
                    Object tn = tnField.get(toast);
                    handlerField = tnField.getType().getDeclaredField("mHandler");
                    handlerField.setAccessible(true);
                    Handler handler = (Handler) handlerField.get(tn);
                    handlerField.set(tn, new ProxyHandler(handler));
                } catch (Exception unused) {
                }
            }
        }

        @Override
        public final void show() {
            this.toast.show();
        }

        @Override
        public final void cancel() {
            this.toast.cancel();
        }
    }

    static final class ToastFactory {
        /**
         * Builds the standard toast layout with an empty message and then sets the real text. The
         * resulting view contains the android.R.id.message TextView that postToast styles.
         */
        static Toast makeToast(Context context, CharSequence charSequence, int duration) {
            Toast makeText = Toast.makeText(context, "", duration);
            makeText.setText(charSequence);
            return makeText;
        }
    }

    public static void cancelToast() {
        if (current != null) {
            current.cancel();
        }
    }

    private static void postToast(final CharSequence charSequence) {
        final int duration = 0;
        // The body runs later on the main thread in posting order, so each toast cancels the one
        // posted before it.
        mainHandler.post(new Runnable() {
            @Override
            @SuppressLint({"ShowToast"})
            public final void run() {
                cancelToast();
                Application application = Utils.getApp();
                // With notifications enabled the platform toast is used; otherwise WindowToast
                // draws the view itself.
                if (NotificationManagerCompat.from(application).areNotificationsEnabled()) {
                    current = new CompatToast(ToastFactory.makeToast(application, charSequence, duration));
                } else {
                    current = new WindowToast(ToastFactory.makeToast(application, charSequence, duration));
                }
                // Styling relies on the standard layout's message TextView being present in the
                // delegate's view.
                TextView textView2 = (TextView) current.getView().findViewById(android.R.id.message);
                if (textColor != -16777217) {
                    textView2.setTextColor(textColor);
                }
                if (textSize != -1) {
                    textView2.setTextSize((float) textSize);
                }
                // Gravity is applied when any of the three values is set, and unset ones are
                // passed as -1. For example, setting only gravity passes -1 for both offsets.
                if (!(gravity == -1 && xOffset == -1 && yOffset == -1)) {
                    current.setGravity(gravity, xOffset, yOffset);
                }
                // A background resource takes precedence over a background color, and the text's
                // own background is cleared so it does not cover the new one.
                if (backgroundResource != -1) {
                    current.getView().setBackgroundResource(backgroundResource);
                    textView2.setBackgroundColor(0);
                } else if (backgroundColor != -16777217) {
                    View toastView = current.getView();
                    Drawable background = toastView.getBackground();
                    Drawable background2 = textView2.getBackground();
                    // When both the toast view and the text have backgrounds, the outer one is
                    // tinted and the inner one cleared. If only one exists, that one is tinted,
                    // and with neither the view gets a flat color. SRC_IN keeps each drawable's
                    // shape and replaces its color.
                    if (background == null || background2 == null) {
                        if (background != null) {
                            background.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
                        } else if (background2 != null) {
                            background2.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
                        } else {
                            toastView.setBackgroundColor(backgroundColor);
                        }
                    } else {
                        background.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
                        textView2.setBackgroundColor(0);
                    }
                }
                current.show();
            }
        });
    }

    /**
     * The resource text is resolved on the calling thread. If the lookup throws, the numeric id
     * itself is shown; for example, an unknown id 42 yields a toast reading "42".
     */
    public static void showStringRes(@StringRes int i) {
        try {
            postToast(Utils.getApp().getResources().getText(i));
        } catch (Exception unused) {
            postToast(String.valueOf(i));
        }
    }
}
