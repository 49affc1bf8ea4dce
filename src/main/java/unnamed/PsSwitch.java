/*
 * Reads the ps switch from PsPrefs on every call, so a changed setting applies at the very next
 * check.
 */
package unnamed;

import android.content.Context;

/**
 * The ps switch that PsParamsHelper sends as psrs: on when the "psrs" setting of PsPrefs is true
 * (off until set).
 */
public final class PsSwitch {
    private PsSwitch() {
    }

    public static boolean isOn(Context context) {
        return PsPrefs.get(context).getBoolean("psrs", false);
    }
}
