/*
 * Each public method maps one ad lifecycle step to a fixed event name. It sends that name, with
 * the placement and source, to StatsReporter2.logNameTypeSource.
 */
package unnamed;

import android.content.Context;

/**
 * Reports the lifecycle of a shown ad (paused, resumed, expired) with its placement and source.
 */
public final class AdEventReporter {
    public static void reportPause(Context context, String placement, String source) {
        report("ad_pause", placement, source);
    }

    public static void reportResume(Context context, String placement, String source) {
        report("ad_resume", placement, source);
    }

    public static void reportExpired(Context context, String placement, String source) {
        report("ad_expired", placement, source);
    }

    private static void report(String name, String placement, String source) {
        // Placement and source are passed unchanged, so null values reach the stats call as they
        // are.
        StatsReporter2.logNameTypeSource(name, placement, source);
    }
}
