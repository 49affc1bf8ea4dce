/*
 * Entry point for status bar styling: a static block picks one StatusBarImpl by API level, and
 * setStatusBarColor routes calls through it. Before coloring, it checks for a fullscreen window
 * and the StatusBarFlags switch, then picks light or dark status bar text from the color's
 * brightness. The other helpers make the status bar transparent or pad a view by its height.
 * fitContentToWindow is shared with the KitKat implementation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {

    /**
     * Assigned once per process in the static block below and never changed afterward.
     */
    static StatusBarImpl sImpl;

    static {
        // Use the best implement.
        if (Build.VERSION.SDK_INT >= 23) {
            // 6.0, set the status bar color directly.
            sImpl = new MarshmallowStatusBarImpl();
        } else if (Build.VERSION.SDK_INT >= 21 && !LightStatusBarCompat.shouldUseKitKatImpl()) {
            // 5.x, set the status bar color directly.
            sImpl = new LollipopStatusBarImpl();
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 4.4, create a status bar view, apply window padding for the content view.
            sImpl = new KitKatStatusBarImpl();
        } else {
            // Below 4.4, does nothing.
            sImpl = new StatusBarImpl() {
                // The fallback below API 19 has empty methods, so callers never need their own
                // version check.
                @Override
                public void resetStatusBar(Window window) {
                }

                @Override
                public void setStatusBarColor(Window window, @ColorInt int color) {
                }
            };
        }
    }

    public static void setLightStatusBar(Window window, boolean light) {
      LightStatusBarCompat.setLightStatusBar(window, light);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static void fitContentToWindow(Window window) {
        // Requires android.R.id.content to exist as a ViewGroup; getChildAt(0) returns null when
        // it has no child, and that case is skipped.
        final View contentView = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        if (contentView != null) {
            contentView.setFitsSystemWindows(true);
        }
    }

    public static void setTransparentStatusBar(Window window) {
        // Lollipop and above gets a transparent status bar with layout under it; KitKat only gets
        // the translucent flag; older versions are left alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void applyStatusBarPadding(Context context, View view) {
        // Strictly above KitKat, so on API 19 the view gets no padding.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
        }
    }

    /**
     * Sets the status bar color for the given activity.
     * In a fullscreen window the status bar is reset instead.
     *
     * @param activity The activity to set status bar color.
     * @param color    The color of the status bar.
     */
    public static void setStatusBarColor(Activity activity,
                                         @ColorInt int color) {
        // Perceived brightness; very light colors get dark status bar text.
        int avg = (Color.red(color) * 38 + Color.green(color) * 75 + Color.blue(color) * 15) >> 7;
        // Weights 38+75+15 add to 128, so the shift averages into 0–255; white gives 255 and dark
        // text, pure yellow gives 28815>>7 = 225, which is not above 225, so the text stays light.
        final boolean useDarkText = avg > 225;
        final Window window = activity.getWindow();
        // A fullscreen window always resets, even when StatusBarFlags.disabled is set, and never
        // applies the color.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                > 0) {
            sImpl.resetStatusBar(window);
            return;
        }
        if (!StatusBarFlags.disabled) {
            // The color goes first and the text shade second, because the Lollipop and Marshmallow
            // implementations replace every system UI flag.
            sImpl.setStatusBarColor(window, color);
            setLightStatusBar(window, useDarkText);
        }
    }
}
