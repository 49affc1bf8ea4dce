/*
 * Opens the private "ps_params" preferences file, where the ps switch and request values live;
 * PsSwitch reads its flag through this.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store of the ps request parameters (switch state and request id).
 */
public final class PsPrefs {
    private PsPrefs() {
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("ps_params", Context.MODE_PRIVATE);
    }
}
