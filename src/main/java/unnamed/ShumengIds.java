/*
 * Reads the stored id from the private "<package>_dna" preferences file; mode 0 is MODE_PRIVATE,
 * and an empty string means no id is stored.
 */
package unnamed;

import android.content.Context;

/**
 * The shumeng device id, kept under "device_id" in the "<package>_dna" preferences; empty until
 * one was stored.
 */
public final class ShumengIds {
    public static String readShumengId(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_dna", 0).getString("device_id", "");
    }
}
