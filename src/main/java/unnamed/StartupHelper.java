/*
 * Start-up hook that only has AppUtils compute the screen metrics from the given context.
 */
package unnamed;

import android.content.Context;

/**
 * Start-up work every process needs before its screens: the shared screen measurements.
 */
public final class StartupHelper {

    public static void start(Context context) {
        AppUtils.initScreenMetrics(context);
    }
}
