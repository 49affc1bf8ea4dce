/*
 * Converts the fixed one-day lifetime with TimeUnit.convert, which truncates: DAYS gives 1, HOURS
 * gives 24.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * How long a registration request stays valid (one day), in the unit asked for.
 */
public final class DurationUtils {
    private static final long REQUEST_TTL_MS = TimeUnit.DAYS.toMillis(1);

    public static long toUnit(TimeUnit unit) {
        return unit.convert(REQUEST_TTL_MS, TimeUnit.MILLISECONDS);
    }
}
