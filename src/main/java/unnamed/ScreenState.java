/*
 * Reports whether the device is interactive; false when the power service is unavailable.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Whether the screen is on.
 */
public final class ScreenState {
    public static boolean isActive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
