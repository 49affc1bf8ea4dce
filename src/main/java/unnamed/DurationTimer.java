/*
 * Measures wall-clock time between start and stop, and reports it through StatsReporter with a
 * name and the current screen orientation.
 */
package unnamed;

import android.content.Context;

public final class DurationTimer {
    private String name;
    private long startTime;

    public DurationTimer(String name) {
        this.name = name;
    }

    public final void start() {
        // A second start before stop keeps the first start time.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public final void stop(Context context) {
        if (this.startTime > 0) {
            long duration = System.currentTimeMillis() - this.startTime;
            // Only report durations of up to one day.
            if (duration > 0 && duration <= 86400000) {
                StatsReporter.reportDuration(this.name, duration, AppUtils.getOrientationName(context));
            }
        }
        // The timer is reset even when nothing was reported, so a stop without a start just clears
        // it.
        this.startTime = 0L;
    }
}
