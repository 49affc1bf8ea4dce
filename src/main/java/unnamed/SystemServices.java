/*
 * Static lookup of platform services by name; a null context, or any exception thrown by
 * getSystemService, gives null instead of an error.
 */
package unnamed;

import android.content.Context;

/** Looks up a platform service through the application context, or null when it is missing. */
public final class SystemServices {
    private SystemServices() {
    }

    public static Object getService(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            return context.getApplicationContext().getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }
}
