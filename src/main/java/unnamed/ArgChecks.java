/*
 * Precondition checks that throw with the caller's message.
 */
package unnamed;

import android.text.TextUtils;

/** Argument checks that fail with the caller's message. */
public final class ArgChecks {
    public static void requireNotEmpty(String value, String message) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both throw
        // IllegalArgumentException.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
