/*
 * Small window helpers: a short toast that does nothing for a null context, and a switch for
 * FLAG_FULLSCREEN that ignores a null window.
 */
package unnamed;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/** Window helpers of the web view library. */
public final class WindowUtils {
    public static void showToast(Context context, CharSequence text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void setFullScreen(Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        // Adding or clearing the flag again with the same value changes nothing, so repeated calls
        // are harmless.
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
