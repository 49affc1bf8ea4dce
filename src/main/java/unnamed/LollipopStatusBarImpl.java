/*
 * Colors the status bar on Lollipop-level windows with the platform's own status bar color and
 * lets the layout run under the status bar; resetStatusBar does nothing here.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

final class LollipopStatusBarImpl implements StatusBarImpl {

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(Window window, @ColorInt int color) {
        // Flags and color are touched only when the color changes, but the layout flag below is
        // applied on every call.
        if (color != window.getStatusBarColor()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }

        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // This replaces the whole system UI visibility value, dropping any flag set before it.
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public void resetStatusBar(Window window) {
    }
}
