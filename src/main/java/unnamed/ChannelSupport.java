/*
 * Tells whether notification channels apply, which is only when the app's target SDK and the
 * running device are both at Android O or later.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

public final class ChannelSupport {

    public static boolean supportsChannels(@NonNull Context context) {
        return targetsOreo(context) && isOreoOrLater();
    }

    public static boolean targetsOreo(@NonNull Context context) {
        return context.getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.O;
    }

    private static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

}
