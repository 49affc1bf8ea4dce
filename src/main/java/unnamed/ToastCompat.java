/*
 * Decides which devices use the legacy toast-based overlay and holds the reflective toast handles
 * that DefaultBrowserFloatWindow.dismiss calls through.
 */
package unnamed;

import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Method;

public final class ToastCompat {
    public static Toast toast;
    public static Object toastService;
    public static Method hideMethod;
    public static Method showMethod;

    public static boolean needsLegacyOverlay() {
        // True only on the matching ROM at SDK 19 through 24 inclusive.
        return RomUtils.isXiaomi()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N;
    }

    public static int getFloatMode() {
        // Returns 1 when either ROM check holds, otherwise 2.
        if (RomUtils.isMiui() || RomUtils.isVivo()) {
            return 1;
        }
        return 2;
    }
}
