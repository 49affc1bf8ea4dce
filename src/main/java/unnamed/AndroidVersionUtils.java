/*
 * Reports whether the device runs the KitKat API level or any later one.
 */
package unnamed;

import android.os.Build;

public final class AndroidVersionUtils {

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
