/*
 * Delegates to AppUtils.getOrientationName, so the flag is whatever name that method gives for the
 * orientation.
 */
package unnamed;

import android.content.Context;

/**
 * The flag sent with status-saver events: the screen orientation of the context.
 */
public final class EventParams {

    public static String fromContext(Context context) {
        return AppUtils.getOrientationName(context);
    }
}
