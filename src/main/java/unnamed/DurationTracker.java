/*
 * Measures one wall-clock interval per start and reportDuration pair and sends it, with the name
 * and the current orientation name, under event id 67240565. reportDuration always clears the
 * start time, so the next start begins a new interval.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class DurationTracker {
    private String name;
    private long startTime;

    public DurationTracker(String name) {
        this.name = name;
    }

    public final void start() {
        // Repeated start calls keep the first timestamp.
        if(this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }

    }

    public final void reportDuration(Context context) {
        if(this.startTime > 0) {
            long duration = System.currentTimeMillis() - this.startTime;
            // Intervals of zero or less, or over 86400000 ms (24 hours), are dropped but still
            // reset.
            if(duration > 0 && duration <= 86400000) {
                String flag = AppUtils.getOrientationName(context);
                Bundle bundle = new Bundle();
                bundle.putString("name_s", this.name);
                bundle.putLong("duration_l", duration);
                bundle.putString("flag_s", flag);
                StatsReporter2.logWithId(67240565, bundle);
            }
        }

        this.startTime = 0;
    }
}
