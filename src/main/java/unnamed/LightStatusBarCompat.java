/*
 * Sets or clears the light status bar bit in the decor view's flags and leaves every other bit
 * alone. Below API 23 it does nothing.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Dark status bar icons over a light status bar colour (Android 6.0 and later).
 */
final class LightStatusBarCompat {

    static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Starting from the current flags keeps any fullscreen or other bits already set, so
            // only this one bit changes.
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /** Android 5.x colours the status bar itself, so the KitKat way is never needed. */
    static boolean shouldUseKitKatImpl() {
        return false;
    }
}
