/*
 * Tests the fingerprint, model, hardware and product strings against fixed markers. The tests are
 * joined with OR, so one match on any field is enough and the rest are skipped.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Whether the build values are those of an emulator image.
 */
public final class EmulatorCheck {
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
