/*
 * Pairs an immutable value with the time it was wrapped, in uptime milliseconds.
 */
package unnamed;

import android.os.SystemClock;
import android.support.annotation.NonNull;

/**
 * A value with a recorded timestamp.
 */
public final class TimestampedValue<T> {
    @NonNull public final T value;
    public long timestampMillis;

    public TimestampedValue(@NonNull T value) {
        this.value = value;
        // Uptime excludes deep sleep, so compare this only with other SystemClock.uptimeMillis
        // readings, never with wall-clock time.
        this.timestampMillis = SystemClock.uptimeMillis();
    }
}
